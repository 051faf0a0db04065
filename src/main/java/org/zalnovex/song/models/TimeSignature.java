/*
 * Checks that every space-separated token in a time-signature string matches the pattern below.
 */
package org.zalnovex.song.models;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeSignature {

    /**
     * Numerator is 0 to 19; denominator is a power of two from 1 to 32.
     */
    private static Pattern tsPattern = Pattern
            .compile("^[0-1]?[0-9]/(1|2|4|8|16|32)$");

    public static boolean check(String measuresTimeSignature) {
        // Splitting on single spaces turns a double space into an empty token, which fails; "3/4
        // 6/8" passes, "3/4  6/8" does not.
        List<String> tsList = Arrays.asList(measuresTimeSignature.trim().split(
                " "));
        for (String ts : tsList) {
            Matcher matcher = tsPattern.matcher(ts);
            if (!matcher.find()) {
                return false;
            }
        }
        return true;
    }

}
