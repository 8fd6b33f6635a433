/*
 * Exercises audio recording under Robolectric. The setup installs a test `Microphone`, and the AAC
 * encoder passes bytes straight through. The tests cover the bottom recording dialog (a normal
 * take, one too short, a cancelled take, the dismiss listener), then `Mp3Recorder` pausing and
 * cancelling, and `LameRecorder` fed by `PcmRecorder`. They also check the read period of
 * `PcmRecorder` and the header `WavFile` writes. Durations are measured with `System.nanoTime`
 * around the recording steps and compared with the decoded length, with 400 ms allowed.
 */
package com.iflytek.record;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.iflytek.audio.R;
import com.iflytek.elpmobile.utils.audio.AudioPlayer;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Microphone;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.Toasts;
import com.velrono.garage.android.lame.LameRecorder;
import com.velrono.garage.android.lame.Mp3Recorder;

import dalrovia.down.com.lib_speech_engine.audio.WavFile;
import dalrovia.down.com.lib_speech_engine.audio.recorder.PcmRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordingTest {
    private final AppHost host = new AppHost();
    private Microphone mMicrophone;

    @Before
    public void setUp() {
        Singletons.resetApp();
        mMicrophone = Microphone.install();
        // the platform's AAC encoder, as the host gives it: passes the bytes through
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(16384, 16384,
                (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        // The codecs and the microphone are removed after each test, so the next test starts from
        // its own setup, and any activity left running is finished.
        ShadowMediaCodec.clearCodecs();
        mMicrophone.remove();
        host.finishAll();
    }

    /**
     * Shows the dialog on a plain activity. The result callback stores "length|file" in
     * `completed`, and the 100 ms pump lets the dialog's view come up before the test taps it.
     */
    private RecordAudioBottomDialogFragment openDialog(List<String> completed) {
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        RecordAudioBottomDialogFragment dialog = RecordAudioBottomDialogFragment.newInstance(
                (length, file) -> completed.add(length + "|" + file));
        dialog.show(activity.getSupportFragmentManager(), "record");
        host.pump(100);
        return dialog;
    }

    private static void tap(RecordAudioBottomDialogFragment dialog) {
        // The same media button starts the recording on the first tap and stops it on the second.
        dialog.getDialog().findViewById(R.id.iv_media_button).performClick();
    }

    @Test
    public void theDialogRecordsUntilTheSecondTapAndReportsTheFile() {
        List<String> completed = new CopyOnWriteArrayList<>();
        RecordAudioBottomDialogFragment dialog = openDialog(completed);
        tap(dialog);
        host.pump(3000); // pump lets half its time pass for real: 1.5 s of recording
        tap(dialog);
        host.until(() -> !completed.isEmpty(), 10000);
        String[] result = completed.get(0).split("\\|");
        // About 1.5 s of real recording has to be reported as at least 1000 ms, and the file must
        // not be empty.
        assertTrue(result[0], Long.parseLong(result[0]) >= 1000);
        assertTrue(new File(result[1]).length() > 0);
    }

    @Test
    public void aRecordingUnderOneSecondIsTooShortAndDropped() throws IOException {
        List<String> completed = new CopyOnWriteArrayList<>();
        RecordAudioBottomDialogFragment dialog = openDialog(completed);
        tap(dialog);
        // 300 ms of pumping is about 150 ms of real recording, below one second, so the too-short
        // toast is expected and nothing is kept.
        host.pump(300);
        tap(dialog);
        host.until(() -> "录音时间太短".equals(Toasts.latest()), 5000);
        assertNothingReportedOrKept(completed);
    }

    @Test
    public void cancellingTheDialogWhileRecordingReportsNothing() throws IOException {
        List<String> completed = new CopyOnWriteArrayList<>();
        RecordAudioBottomDialogFragment dialog = openDialog(completed);
        tap(dialog);
        host.pump(3000);
        dialog.getDialog().cancel();
        host.pump(2000);
        assertNothingReportedOrKept(completed);
    }

    @Test
    public void theCallersDismissListenerHearsTheDialogClose() {
        FragmentActivity activity = (FragmentActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class));
        RecordAudioBottomDialogFragment dialog = RecordAudioBottomDialogFragment.newInstance((length, file) -> {
        });
        List<String> heard = new ArrayList<>();
        // The listener is set before `show`, and cancelling the dialog must reach it exactly once.
        dialog.setOnDismissListener(d -> heard.add("dismissed"));
        dialog.show(activity.getSupportFragmentManager(), "record");
        host.pump(100);
        dialog.getDialog().cancel();
        host.pump(100);
        assertEquals("[dismissed]", heard.toString());
    }

    /**
     * Nothing may be reported, and each directory under the external files directory must be
     * empty. In addition, no descriptor in /proc/self/fd may still point below that directory. A
     * descriptor that closes between the listing and the read raises `NoSuchFileException` and is
     * skipped.
     */
    private static void assertNothingReportedOrKept(List<String> completed) throws IOException {
        assertTrue(completed.toString(), completed.isEmpty());
        File files = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        for (File dir : files.listFiles()) {
            String[] inside = dir.list();
            assertTrue(dir + " keeps a file", inside == null || inside.length == 0);
        }
        // nor is a dropped recording held open
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                assertFalse(fd + " is open", Files.readSymbolicLink(fd.toPath()).startsWith(files.toPath()));
            } catch (NoSuchFileException closedMeanwhile) {
            }
        }
    }

    /**
     * Reads the length of the given file through `AudioPlayer`, with its cache in the same
     * directory, and releases the player before returning.
     */
    private static long decodedMillis(File mp3) {
        AudioPlayer decoder = new AudioPlayer();
        decoder.setCachePath(mp3.getParent());
        decoder.setDataSource(mp3.getPath());
        long duration = decoder.getAudioDuration();
        decoder.release();
        return duration;
    }

    @Test
    public void mp3RecordingAppendsAfterAPauseAndReportsTheVolume() throws Exception {
        List<Integer> volumes = new CopyOnWriteArrayList<>();
        // Collects the volume values that `Mp3Recorder` posts to the main looper, and ignores any
        // other message.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == Mp3Recorder.VOICE_CHANGE_SIZE_MSG) {
                volumes.add((Integer) msg.obj);
            }
            return true;
        });
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reading.mp3");
        Mp3Recorder recorder = Mp3Recorder.instance(mp3.getPath(), 16000);
        recorder.setHandle(handler);
        // `recorded` adds up only the two active spans: the span up to `pause`, and the span from
        // `reStart` to `stop`. The pause does not count, so the decoded length must match the two
        // parts alone within 400 ms.
        long begin = System.nanoTime();
        recorder.start(RuntimeEnvironment.getApplication());
        host.pump(1600);
        recorder.pause();
        long recorded = System.nanoTime() - begin;
        host.pump(2000); // over 1 s paused for real, not recorded
        begin = System.nanoTime();
        recorder.reStart();
        host.pump(1600);
        recorder.stop();
        recorded = (recorded + System.nanoTime() - begin) / 1000000;
        host.pump(500);
        assertFalse(volumes.isEmpty());
        assertTrue("a tone is loud", volumes.get(volumes.size() - 1) > 60);
        long duration = decodedMillis(mp3);
        assertTrue("both parts, without the pause: " + duration + " of " + recorded, Math.abs(duration - recorded) < 400);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // The create listener catches the `MediaPlayer` that `getDuration` builds. That player
        // must end in the END state, released after reading the length.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        try {
            recorder.getDuration();
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
        assertEquals("the player that read the length is let go", ShadowMediaPlayer.State.END, players.get(0).getState());

        File dropped = new File(mp3.getParent(), "dropped.mp3");
        // A cancelled recording must not leave its file behind.
        Mp3Recorder cancelled = Mp3Recorder.instance(dropped.getPath(), 16000);
        cancelled.start(RuntimeEnvironment.getApplication());
        host.pump(300);
        cancelled.cancel();
        host.pump(300);
        assertFalse(dropped.exists());
    }

    @Test
    public void lameRecorderEncodesEachRecordingOntoTheSameFile() throws Exception {
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.mp3");
        PcmRecorder pcm = new PcmRecorder();
        LameRecorder lame = new LameRecorder();
        lame.setMP3RecorderPath(mp3.getPath());
        // `LameRecorder` listens to the `PcmRecorder` and writes to the path plus ".tmp". Two
        // takes of about 1 s of real recording each must add up in that one file. A resize to 0
        // then deletes it.
        lame.setMP3RecorderListener(pcm);
        pcm.startThread();
        long recorded = 0;
        for (int take = 0; take < 2; take++) {
            long begin = System.nanoTime();
            pcm.startRecording();
            host.pump(2000);
            pcm.stopRecording();
            recorded += (System.nanoTime() - begin) / 1000000;
            host.pump(1000);
        }
        pcm.quitThread();
        pcm.release();
        long duration = decodedMillis(new File(mp3.getPath() + ".tmp"));
        assertTrue("both takes: " + duration + " of " + recorded, Math.abs(duration - recorded) < 400);
        lame.resizePcmSize(0);
        assertFalse("a resize starts the recordings anew", new File(mp3.getPath() + ".tmp").exists());
    }

    @Test
    public void aTakeTheMicrophoneGaveNothingForStillEndsItsFile() throws Exception {
        // another app holds the microphone: reads give nothing
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                return 0;
            }
        });
        // Even when the microphone gave nothing, stopping a take must still leave the ".tmp" file.
        File mp3 = new File(RuntimeEnvironment.getApplication().getCacheDir(), "silent.mp3");
        PcmRecorder pcm = new PcmRecorder();
        LameRecorder lame = new LameRecorder();
        lame.setMP3RecorderPath(mp3.getPath());
        lame.setMP3RecorderListener(pcm);
        pcm.startRecording();
        pcm.stopRecording();
        pcm.release();
        assertTrue(new File(mp3.getPath() + ".tmp").exists());
    }

    @Test
    public void samplesComeOnePeriodAtATime() throws Exception {
        PcmRecorder pcm = new PcmRecorder(true);
        List<Integer> sizes = new CopyOnWriteArrayList<>();
        pcm.setRecordListener(new PcmRecorder.RecorderListener() {
            @Override
            public void hasRecordData(short[] buffer, int readSize) {
                sizes.add(readSize);
            }

            @Override
            public void hasRecordData(byte[] buffer, int size) {
            }

            @Override
            public void onRecordBegin() {
            }

            @Override
            public void onRecordEnd() {
            }
        });
        pcm.startThread();
        pcm.startRecording();
        host.pump(1000);
        pcm.quitThread();
        pcm.stopRecording();
        pcm.release();
        // The first read holds one period: 16000 samples a second × 0.05 s = 800 samples.
        assertEquals("one 50 ms period of 16 kHz", 800, (int) sizes.get(0));
    }

    @Test
    public void aWavFileHeaderCountsItsData() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "take.wav");
        WavFile file = new WavFile();
        file.setPcmPath(wav.getPath());
        file.openPcmFile();
        // 3200 + 1600 = 4800 data bytes after the 44-byte header. After reopening, the position is
        // 4848, at the end of the file.
        file.writePcmFile(new byte[3200], 3200);
        file.writePcmFile(new byte[1600], 1600);
        file.closePcmFile();
        file.openPcmFile();
        assertEquals(44 + 4800, file.getCurrentPosition());
        file.closePcmFile();
        try (RandomAccessFile raf = new RandomAccessFile(file.getPcmTmpFile(), "r")) {
            assertEquals(44 + 4800, raf.length());
            // WAV fields are little-endian while `readInt` reads big-endian, hence `reverseBytes`.
            // The RIFF size at offset 4 is 36 + 4800 = 4836, and the data size at offset 40 is
            // 4800.
            raf.seek(4);
            assertEquals(36 + 4800, Integer.reverseBytes(raf.readInt()));
            raf.seek(40);
            assertEquals(4800, Integer.reverseBytes(raf.readInt()));
        }
    }
}
