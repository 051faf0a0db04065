/*
 * Key that identifies a template riff by total measure length and chord category. The length is
 * computed from the measure list when one is set, and otherwise comes from a stored number.
 * Setting the number discards the measures. equals and hashCode both use that length and the
 * category, so a key built from measures matches one built from a plain length.
 */
package org.zalnovex.song.models.style;

import java.util.List;

import org.zalnovex.midi.MidiMeasure;

public class TemplateRiffContextKey {
    private List<MidiMeasure> measures;
    private long measuresLength;
    private String chordCategory;
    
	public TemplateRiffContextKey() {
	}

	public TemplateRiffContextKey(List<MidiMeasure> measures, long measuresLength, String chordCategory) {
		this.measures          = measures;
		this.measuresLength    = measuresLength;
		this.chordCategory     = chordCategory;
	}
	
    public List<MidiMeasure> getMeasures() {
        return measures;
    }

    public void setMeasures(List<MidiMeasure> measures) {
        this.measures = measures;
    }
        
    public long getMeasuresLength() {
        return measuresLength;
    }
	
	public void setMeasuresLength(long measuresLength) {
		this.measuresLength = measuresLength;
		// Clearing the measures makes getLength return the stored number from now on.
		this.measures       = null;
	}

    public String getChordCategory() {
        return this.chordCategory;
    }
	
	public void setChordCategory(String chordCategory) {
		this.chordCategory = chordCategory;
	}
	
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TemplateRiffContextKey)) return false;
        TemplateRiffContextKey other = (TemplateRiffContextKey) o;
        // Only the total length is compared, not the measures themselves. Keys with different time
        // signatures but equal length and category are equal.
        return (this.getLength() == other.getLength() && this.getChordCategory().equals(other.getChordCategory()));
    }
    
    public long getLength() {
        if (measures != null)
            return MidiMeasure.getLength(this.measures);
		else 
			return this.measuresLength;
    }
    /**
     * Hashes what equals compares, so a key built from a length finds the riff of that length.
     */
    @Override
    public int hashCode() {
        return Long.hashCode(getLength()) * 31 + (chordCategory == null ? 0 : chordCategory.hashCode());
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append(MidiMeasure.strTimeSignatures(measures));
        sb.append(" ");
        sb.append(chordCategory);
        sb.append("}");
        // Lowercased output, so a tetrad key prints its category as "tetrad".
        return sb.toString().toLowerCase();
    }

    @Override
    public Object clone() {
		// The clone refers to the same measures list as the original, so changes to that list show
		// through both keys.
		return new TemplateRiffContextKey(this.measures, this.measuresLength, this.chordCategory);
    }
}
