/*
 * Times three Java Sound lookups and prints each duration in milliseconds: a sequencer connected
 * to the default synthesizer, an unconnected sequencer, and a scan of every MIDI device that
 * collects the names of those able to receive output. The same start and end variables are reused
 * for each measurement.
 */
package org.zalnovex;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

public class MidiTest
{
    public static void main(String[] args) throws Exception
    {
        long start = new Date().getTime();
        // Passing true connects the sequencer's transmitter to the default synthesizer, which can
        // make this call slower than the unconnected one below.
        Sequencer sequencer = MidiSystem.getSequencer(true);
        long end = new Date().getTime();
        System.out.println("getSequencer true end : " + (end - start)+" ms");
        
        start = new Date().getTime();
        sequencer = MidiSystem.getSequencer(false);
        end = new Date().getTime();
        System.out.println("getSequencer false end : " + (end - start)+" ms");
        
        start = new Date().getTime();
        List<String> outputDeviceList = new ArrayList<>();
        MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
        MidiDevice device = null;
        for (MidiDevice.Info info : infos)
        {
            try
            {
                device = MidiSystem.getMidiDevice(info);
            }
            catch (MidiUnavailableException e)
            {
                // A device that cannot be obtained is skipped, and the scan goes on with the next
                // one.
                continue;
            }
            
            if (device instanceof Synthesizer)
            {
                outputDeviceList.add(info.getName());
            }
            else if (!(device instanceof Synthesizer) && !(device instanceof Sequencer))
            {
                // getMaxReceivers returns -1 for unlimited, so the only devices left out here are
                // those reporting zero receivers, which cannot accept MIDI.
                int numReceivers = device.getMaxReceivers();
                if (numReceivers != 0)
                {
                    outputDeviceList.add(info.getName());
                }
            }
        }
        end = new Date().getTime();
        System.out.println("getAllOutputDevice end : " + (end-start)+ " ms");
    }
}
