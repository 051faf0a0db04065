package org.zalnovex.song.models.style;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java pour TracksDefType complex type.
 * 
 * <p>Le fragment de schéma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="TracksDefType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice maxOccurs="unbounded"&gt;
 *         &lt;element name="chords-track" type="{}ChordsTrackType"/&gt;
 *         &lt;element name="default-track" type="{}DefaultTrackType"/&gt;
 *         &lt;element name="rhythm-track" type="{}RhythmTrackType"/&gt;
 *       &lt;/choice&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TracksDefType", propOrder = {
    "chordsTrackOrDefaultTrackOrRhythmTrack"
})
public class TracksDefType {

    // Each element name maps to its own class. The single list keeps the three track kinds mixed
    // in document order.
    @XmlElements({
        @XmlElement(name = "chords-track", type = ChordsTrackType.class),
        @XmlElement(name = "default-track", type = DefaultTrackType.class),
        @XmlElement(name = "rhythm-track", type = RhythmTrackType.class)
    })
    protected List<TrackType> chordsTrackOrDefaultTrackOrRhythmTrack;

    /**
     * Gets the value of the chordsTrackOrDefaultTrackOrRhythmTrack property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the chordsTrackOrDefaultTrackOrRhythmTrack property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChordsTrackOrDefaultTrackOrRhythmTrack().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ChordsTrackType }
     * {@link DefaultTrackType }
     * {@link RhythmTrackType }
     * 
     * 
     */
    public List<TrackType> getChordsTrackOrDefaultTrackOrRhythmTrack() {
        // Created on first access, so this getter never returns null. It returns the live list and
        // not a copy.
        if (chordsTrackOrDefaultTrackOrRhythmTrack == null) {
            chordsTrackOrDefaultTrackOrRhythmTrack = new ArrayList<TrackType>();
        }
        return this.chordsTrackOrDefaultTrackOrRhythmTrack;
    }

}
