/*
 * Captures microphone audio as PCM through the Android AudioRecord API and hands each captured
 * chunk to registered listeners. The constructor sizes a capture buffer ten notification periods
 * deep and asks for a periodic callback once per period; each callback reads one period and passes
 * it to every listener, either as bytes or, in short mode, as samples. startThread moves those
 * callbacks onto a dedicated urgent-audio thread. startRecording and stopRecording bracket capture
 * with begin and end events, and each does one extra read. The instance lock guards the listener
 * list and every read.
 */
package dalrovia.down.com.lib_speech_engine.audio.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PcmRecorder {
	/**
	 * recorder control
	 */
	private AudioRecord _mRecorder = null;
	/**
	 * One period of audio, reused on every read, so a listener must copy what it needs before
	 * hasRecordData returns.
	 */
	private byte[] _byteDataBuffer = null;
	private short[] _shortDataBuffer = null;
	private List<IRecorderListener> _recordListeners = new ArrayList<IRecorderListener>();

	private short _channels = 0;
	private short _bitSamples = 0;
	private int _sampleRate = 0;
	private int _recordBufferSize = 0;
	private boolean _isShortBytes = false;//deliver data as short[] instead of byte[]
	private HandlerThread mHandlerThread = null;

	public PcmRecorder(boolean isShortBytes) throws Exception {
		this((short) 1, (short) 16, 16000, 50);//mono, 16 bit, 16 kHz, one record event every 50 ms

		_isShortBytes = isShortBytes;
		if (_isShortBytes) {
			// Two bytes a sample, so with defaults this holds 800 samples, one period like a
			// byte-mode read.
			_shortDataBuffer = new short[_byteDataBuffer.length / 2];

			// Short mode never reads into the byte buffer, so it is dropped once its length has
			// sized the short buffer.
			_byteDataBuffer = null;
		}
	}

	public PcmRecorder() throws Exception {
		this(false);

	}

	public PcmRecorder(short nChannels, short bitRate, int nSamplingRate, int recordPeriod) throws Exception {

		_channels = nChannels;
		_bitSamples = bitRate;
		_sampleRate = nSamplingRate;

		int channelConfig;
		int audioEncoding;
		final int numFrameBuffers = 10;
		int intervalInFrames = _sampleRate * recordPeriod / 1000;//frames per notification period
		// With the defaults: 800 frames × 10 periods × 16 bits × 1 channel / 8 = 16000 bytes, half
		// a second of audio.
		_recordBufferSize = intervalInFrames * numFrameBuffers * _bitSamples * _channels / 8;

		if (_channels == 1)
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		else
			channelConfig = AudioFormat.CHANNEL_CONFIGURATION_STEREO;

		if (_bitSamples == 16)
			audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
		else
			audioEncoding = AudioFormat.ENCODING_PCM_8BIT;

		int minBufferSize = AudioRecord.getMinBufferSize(_sampleRate, channelConfig, audioEncoding);
		// When the platform rejects the format, no recorder is made and _mRecorder stays null, so
		// the public methods skip their work.
		if (AudioRecord.ERROR_BAD_VALUE != minBufferSize) {
			// The platform minimum wins if it is larger than ten periods.
			if (_recordBufferSize < minBufferSize) {
				_recordBufferSize = minBufferSize;
				Log.w("PCM recorder", "Increasing buffer size to " + Integer.toString(_recordBufferSize));
			}

			_mRecorder = new AudioRecord(
					MediaRecorder.AudioSource.MIC,
					_sampleRate,
					channelConfig,
					audioEncoding,
					_recordBufferSize);

			//check recorder state
			if (_mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e("PCM recorder", "create AudioRecord error");
				// The caller gets no object back, so the native recorder is released here before
				// throwing.
				_mRecorder.release();
				throw new Exception("create AudioRecord error");
			}

			_mRecorder.setRecordPositionUpdateListener(_mRecordListener);
			_mRecorder.setPositionNotificationPeriod(intervalInFrames);
			// The read size is one period: 800 × 1 × 16 / 8 = 1600 bytes with the defaults.
			_byteDataBuffer = new byte[intervalInFrames * _channels * _bitSamples / 8];
		} else
			Log.e("PCM recorder", "create getMinBufferSize error");
	}

	public void startThread() {
		// Any earlier record thread is stopped first, so only one exists at a time.
		quitThread();
		if (_mRecorder != null) {
			// The callback is detached while the handler thread is being replaced.
			_mRecorder.setRecordPositionUpdateListener(null);

			mHandlerThread = new HandlerThread("RecordThread", Process.THREAD_PRIORITY_URGENT_AUDIO);
			mHandlerThread.start();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Handler handler = new Handler(mHandlerThread.getLooper());
			// From here on, periodic reads run on the new thread rather than on the Looper where
			// the callback was first registered.
			_mRecorder.setRecordPositionUpdateListener(_mRecordListener, handler);
		}
	}

	public void quitThread() {
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}

	public int getRecordBufferSize() {
		return _recordBufferSize;
	}

	public void startRecording() {
		if (_mRecorder != null) {
			onRecordBegin();
			_mRecorder.startRecording();
			// This first read runs on the caller's thread and blocks until one period has been
			// captured.
			readRecordData();

			Log.i("PCM info", "startRecording");
		}
	}

	public void stopRecording() {
		if (_mRecorder != null) {
			try {

				_mRecorder.stop();
				Log.i("PCM info", "stopRecording");

			} catch (IllegalStateException e) {
				Log.e("PCM stopRecording", e.toString());
			}

			readRecordData();
			onRecordEnd();
		}
	}

	/**
	 * Listeners and the handler thread are kept; later reads do nothing because the recorder is
	 * null.
	 */
	public void release() {
		if (_mRecorder != null) {
			_mRecorder.release();
			_mRecorder = null;
		}
	}

	public int getRecordingState() {
		if (_mRecorder != null) {
			return _mRecorder.getRecordingState();
		} else
			return AudioRecord.RECORDSTATE_STOPPED;
	}

	public void setRecordListener(IRecorderListener listener) {
		// A listener already in the list is not added a second time. The record thread walks the
		// list under the same lock.
		synchronized (this) {
			if (!_recordListeners.contains(listener)) {
				_recordListeners.add(listener);
			}
		}
	}

	/**
	 * A field initializer runs before the constructor body, so this object already exists when the
	 * constructor registers it.
	 */
	private AudioRecord.OnRecordPositionUpdateListener _mRecordListener =
			new AudioRecord.OnRecordPositionUpdateListener() {
				@Override
				public void onMarkerReached(AudioRecord recorder) {
				}

				@Override
				public void onPeriodicNotification(AudioRecord recorder) {
					readRecordData();
				}
			};

	private void readRecordData() {
		synchronized (this) {
			if (_mRecorder != null) {
				if (_isShortBytes) {
					// readNum is passed on exactly as read returns it, and this can be a negative
					// error code.
					int readNum = _mRecorder.read(_shortDataBuffer, 0, _shortDataBuffer.length);

					for (int i = 0; i < _recordListeners.size(); i++) {
						IRecorderListener listener = _recordListeners.get(i);
						// In short mode only RecorderListener subclasses receive data; other
						// listeners get just the begin and end events.
						if (listener instanceof PcmRecorder.RecorderListener)
							((RecorderListener) listener).hasRecordData(_shortDataBuffer, readNum);
					}

				} else {
					int readNum = _mRecorder.read(_byteDataBuffer, 0, _byteDataBuffer.length);
					for (int i = 0; i < _recordListeners.size(); i++) {
						IRecorderListener listener = _recordListeners.get(i);
						listener.hasRecordData(_byteDataBuffer, readNum);
					}
				}
			}
		}
	}

	private void onRecordBegin() {
		synchronized (this) {
			for (int i = 0; i < _recordListeners.size(); i++) {
				_recordListeners.get(i).onRecordBegin();
			}
		}
	}

	private void onRecordEnd() {
		synchronized (this) {
			for (int i = 0; i < _recordListeners.size(); i++) {
				_recordListeners.get(i).onRecordEnd();
			}
		}
	}

	/**
	 * This gives a no-op short[] handler, so subclasses override only the form of data they use.
	 */
	public static abstract class RecorderListener implements IRecorderListener {
		public void hasRecordData(short[] buffer, int readSize) {
		}

	}
}
