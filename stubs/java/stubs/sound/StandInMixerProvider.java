/*
 * Stand-in for a sound device, for machines that have none (tests, CI). It is not part of the
 * program: it is only on the class path of the tests and of the README's player commands.
 *
 * A Java Sound mixer provider with one mixer, whose SourceDataLine accepts signed PCM, the format
 * the software synthesizer renders to. The line is paced like a real one: a write returns once the
 * audio it holds has had time to play. When the system property "standin.audio.file" names a
 * file, the line appends the bytes it receives to it (raw PCM, in the format the line was opened
 * with), so that a run can be checked for sound.
 */
package stubs.sound;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StandInMixerProvider extends MixerProvider {

	static final Mixer.Info MIXER_INFO = new Mixer.Info("Stand-in audio output", "stubs", "Paced PCM line without a device", "1.0") {
	};

	static final DataLine.Info LINE_INFO = new DataLine.Info(SourceDataLine.class, new AudioFormat(
			AudioFormat.Encoding.PCM_SIGNED, AudioSystem.NOT_SPECIFIED, 16, AudioSystem.NOT_SPECIFIED,
			AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, false));

	private static final Mixer MIXER = new StandInMixer();

	@Override
	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { MIXER_INFO };
	}

	@Override
	public Mixer getMixer(Mixer.Info info) {
		if (info == null || MIXER_INFO.equals(info)) {
			return MIXER;
		}
		throw new IllegalArgumentException("Unknown mixer " + info);
	}

	/** A line without controls, whose events nobody listens to. */
	abstract static class BareLine implements Line {

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("No control " + control);
		}

		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}

	/** Hands out a new paced line for each request. */
	static class StandInMixer extends BareLine implements Mixer {

		public Mixer.Info getMixerInfo() {
			return MIXER_INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { LINE_INFO };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return info.matches(LINE_INFO) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(LINE_INFO);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("Unsupported line " + info);
			}
			return new PacedLine();
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("Synchronization is not supported");
		}

		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("Synchronization is not supported");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
		}

	}

	/** A SourceDataLine that takes as long to write as its audio lasts, and may keep it in a file. */
	static class PacedLine extends BareLine implements SourceDataLine {

		private AudioFormat format;
		private int bufferSize;
		private boolean open;
		private boolean running;
		private long framesWritten;
		private long playedUntilNanos;
		private OutputStream copy;

		public void open(AudioFormat format, int bufferSize) throws LineUnavailableException {
			this.format = format;
			this.bufferSize = bufferSize > 0 ? bufferSize : (int) format.getFrameRate() * format.getFrameSize() / 2;
			String file = System.getProperty("standin.audio.file");
			if (file != null) {
				try {
					copy = new FileOutputStream(file, true);
				} catch (IOException ex) {
					throw (LineUnavailableException) new LineUnavailableException(ex.toString()).initCause(ex);
				}
			}
			open = true;
		}

		public void open(AudioFormat format) throws LineUnavailableException {
			open(format, AudioSystem.NOT_SPECIFIED);
		}

		public void open() throws LineUnavailableException {
			open(new AudioFormat(44100, 16, 2, true, false));
		}

		public int write(byte[] data, int offset, int length) {
			int frames = length / format.getFrameSize();
			if (copy != null) {
				try {
					copy.write(data, offset, length);
				} catch (IOException ex) {
					throw new IllegalStateException(ex);
				}
			}
			long now = System.nanoTime();
			playedUntilNanos = Math.max(playedUntilNanos, now) + (long) (frames * 1e9 / format.getFrameRate());
			long wait = playedUntilNanos - now;
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
			framesWritten += frames;
			return length;
		}

		public void drain() {
		}

		public void flush() {
		}

		public void start() {
			running = true;
		}

		public void stop() {
			running = false;
		}

		public boolean isRunning() {
			return running;
		}

		public boolean isActive() {
			return running;
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		public int available() {
			return bufferSize;
		}

		public int getFramePosition() {
			return (int) framesWritten;
		}

		public long getLongFramePosition() {
			return framesWritten;
		}

		public long getMicrosecondPosition() {
			return (long) (framesWritten * 1e6 / format.getFrameRate());
		}

		public float getLevel() {
			return AudioSystem.NOT_SPECIFIED;
		}

		public Line.Info getLineInfo() {
			return LINE_INFO;
		}

		public void close() {
			open = false;
			running = false;
			if (copy != null) {
				try {
					copy.close();
				} catch (IOException ex) {
					throw new IllegalStateException(ex);
				}
				copy = null;
			}
		}

		public boolean isOpen() {
			return open;
		}

	}
}
