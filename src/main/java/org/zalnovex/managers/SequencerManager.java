package org.zalnovex.managers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiDevice.Info;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

import org.zalnovex.exceptions.SongPlayerException;

public class SequencerManager {

	private static Logger logger = Logger.getLogger("main");
	private static SequencerManager instance;

	/**
	 * Created on the first call; every later call returns that same instance.
	 */
	public static SequencerManager instance() {
		if (null == instance) {
			instance = new SequencerManager();
		}
		return instance;
	}

	/**
	 * <p>
	 * Get available MIDI output ports.
	 * </p>
	 * 
	 * @return the sorted names of the available output ports
	 */
	public Set<String> getAllOutputDevice() {
		List<String> outputDeviceList = new ArrayList<String>();
		Info[] infos = MidiSystem.getMidiDeviceInfo();
		MidiDevice device = null;
		// Devices that raise MidiUnavailableException are skipped, so one unusable device does not
		// hide the others.
		for (Info info : infos) {
			try {
				device = MidiSystem.getMidiDevice(info);
			} catch (MidiUnavailableException e) {

				continue;
			}

			// Synthesizers are always listed. Sequencers are never listed. Any other device is
			// listed unless getMaxReceivers is 0; -1 means unlimited and counts as an output.
			if (device instanceof Synthesizer) {
				outputDeviceList.add(info.getName());
			} else if (!(device instanceof Synthesizer)
					&& !(device instanceof Sequencer)) {
				// only keep ports that have a receiver

				int numReceivers = device.getMaxReceivers();

				if (numReceivers != 0) {
					outputDeviceList.add(info.getName());
				}
			}
		}
		// The TreeSet sorts the names and keeps only one entry when two devices share a name.
		return new TreeSet<String>(outputDeviceList);
	}

	/**
	 * <p>
	 * Get a {@link MidiDevice output} specified with the {@link String
	 * output port}.
	 * </p>
	 * 
	 * @param outputPort
	 * @return a MidiDevice or null if no matching MIDI output device with a
	 *         receiver is found.
	 * @throws SongPlayerException
	 */
	public MidiDevice getOutputDevice(String outputPort)
			throws SongPlayerException {
		if (outputPort == null) {
			throw new NullPointerException("output port cannot be null !");
		}
		Info[] infos = MidiSystem.getMidiDeviceInfo();
		MidiDevice.Info info;
		for (int i = 0; i < infos.length; i++) {
			info = infos[i];
			// Names match ignoring case. A same-named device without receivers is passed over, but
			// an unavailable one aborts the whole search.
			if (outputPort.equalsIgnoreCase(info.getName())) {
				try {
					MidiDevice device = MidiSystem.getMidiDevice(info);

					// this device has no receiver, continue search
					if (device.getMaxReceivers() == 0) {
						continue;
					}
					return device;
				} catch (MidiUnavailableException ex) {
					throw new SongPlayerException(ex);
				}
			}
		}
		return null;
	}

}
