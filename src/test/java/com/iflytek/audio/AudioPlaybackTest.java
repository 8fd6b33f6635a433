/*
 * Robolectric tests of audio playback at three levels, all driven through host.pump and
 * host.until. The first level is the AudioPlayView widget, both inside the math homework screen
 * and standing alone. The second is MediaService and LocalMediaService, which report progress as
 * EventBus events. The third is AudioPlayer, which converts WAV to MP3 and then decodes and plays
 * on its own threads. setUp resets app singletons, fakes every MediaPlayer source, and subscribes
 * the test to EventBus so that onMediaEvent collects each event into events. StubServerRule serves
 * the test audio both as a local path and over HTTP.
 */
package com.iflytek.audio;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.audio.AudioPlayer;
import com.iflytek.icola.lib_router.router.ui.UIRouterManager;
import com.iflytek.icola.module_math.modules.auto_assess.MathDoWorkActivity;
import com.iflytek.icola.module_math.modules.auto_assess.MathIntroductionActivity;
import com.iflytek.service.LocalMediaService;
import com.iflytek.service.MediaService;
import com.iflytek.service.event.MediaServiceEvent;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.stub.server.StubServer;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.Singletons;
import com.iflytek.testsupport.StubServerRule;
import com.iflytek.testsupport.Toasts;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioPlaybackTest {
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    /**
     * Copy-on-write because events are delivered on whichever thread posts them, while the test
     * thread reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Singletons.resetApp();
        // the host's media facts: every source lasts 2 s and prepares at once
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Paired with the unregister in tearDown; a leftover registration would keep collecting
        // events from later tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        host.finishAll();
    }

    @Subscribe
    public void onMediaEvent(MediaServiceEvent event) {
        // Records each event as "type:tag"; for example, type 1 with tag "tip" becomes "1:tip",
        // and an empty tag gives "4:".
        events.add(event.getType() + ":" + event.getTag());
    }

    /**
     * Reads the text of the TextView with the given id inside the audio view.
     */
    private static String text(AudioPlayView view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anAudioTipIsDownloadedThenPlaysPausesSeeksAndCompletes() {
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        Bundle extras = new Bundle();
        extras.putString("student_id", "s9");
        extras.putString("work_id", "w1002");
        UIRouterManager.getInstance().openUri(home, "module_math://iCola", extras);
        host.pump(300);
        host.front(MathIntroductionActivity.class).finish();
        host.pump(300);
        AudioPlayView tip = host.front(MathDoWorkActivity.class).findViewById(R.id.audio_play);
        // Waits until the tip shows the 2000 ms shadow duration as whole minutes and seconds.
        host.until(() -> "00:02".equals(text(tip, R.id.tv_audio_duration)), 10000);

        // The first tap downloads the audio; the wait ends when audio_download holds two entries
        // and the bar is enabled with a maximum of 2000 ms.
        tip.findViewById(R.id.btn_play).performClick();
        File downloads = RuntimeEnvironment.getApplication().getExternalFilesDir("audio_download");
        host.until(() -> downloads.list() != null && downloads.list().length == 2 && tip.findViewById(R.id.seekbar_audio).isEnabled()
                && ((SeekBar) tip.findViewById(R.id.seekbar_audio)).getMax() == 2000, 10000);
        // A second tap pauses playback, and the button must then show the drawable checked next.
        tip.findViewById(R.id.btn_play).performClick();
        assertEquals(R.drawable.audio_play_btn_np_s, org.robolectric.Shadows.shadowOf(
                ((android.widget.ImageButton) tip.findViewById(R.id.btn_play)).getDrawable()).getCreatedFromResId());
        SeekBar bar = tip.findViewById(R.id.seekbar_audio);
        SeekBar.OnSeekBarChangeListener drag = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        // A drag is simulated by calling the bar's listener around setProgress; seeking to 1500 ms
        // shows 00:01 because the label counts whole seconds.
        drag.onStartTrackingTouch(bar);
        bar.setProgress(1500);
        drag.onStopTrackingTouch(bar);
        assertEquals("00:01", text(tip, R.id.tv_audio_start));
        // A third tap resumes at 1500 ms; the remaining 500 ms end within the 1000 ms pump, after
        // which the bar is back at 0 and disabled.
        tip.findViewById(R.id.btn_play).performClick();
        host.pump(1000);
        assertEquals(0, bar.getProgress());
        assertTrue("completed", !bar.isEnabled());
    }

    @Test
    public void aSourceThatIsNeitherAFileNorAUrlIsNotFound() {
        Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        AudioPlayView view = new AudioPlayView(activity);
        activity.setContentView(view);
        // The path names no existing file and is not a URL, so a tap must toast the not-found text
        // instead of playing.
        view.initData(3000, "/nowhere/tip.mp3");
        view.findViewById(R.id.btn_play).performClick();
        assertEquals("对不起,未找到相应音频", Toasts.latest());
    }

    /**
     * Starts a fresh plain activity holding a new AudioPlayView that has been given this duration
     * and source.
     */
    private AudioPlayView viewOf(String source, long duration) {
        Activity activity = host.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        AudioPlayView view = new AudioPlayView(activity);
        activity.setContentView(view);
        view.initData(duration, source);
        return view;
    }

    @Test
    public void holdingTheBarStillDuringPlaybackKeepsThePlace() {
        AudioPlayView view = viewOf(server.data("files/tip_audio.mp3").getPath(), 2000);
        view.findViewById(R.id.btn_play).performClick();
        host.pump(800);
        SeekBar bar = view.findViewById(R.id.seekbar_audio);
        int place = bar.getProgress();
        assertTrue("the bar follows playback", place > 0);
        SeekBar.OnSeekBarChangeListener touch = org.robolectric.Shadows.shadowOf(bar).getOnSeekBarChangeListener();
        // Pressing the bar and starting tracking stands in for a finger held still; during 1000 ms
        // more of playback the progress must not fall below where the bar was held.
        bar.setPressed(true);
        touch.onStartTrackingTouch(bar);
        host.pump(1000);
        touch.onStopTrackingTouch(bar);
        bar.setPressed(false);
        assertTrue(bar.getProgress() + " of " + place, bar.getProgress() >= place);
    }

    @Test
    public void aCachedOnlineAudioPlaysOnceForEachTap() {
        // Played over HTTP from the stub server, so the first view has to fetch the audio before
        // it can play.
        String url = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/files/tip_audio.mp3";
        AudioPlayView first = viewOf(url, 2000);
        first.findViewById(R.id.btn_play).performClick();
        // After loading finishes, the 2500 ms pump outlasts the 2000 ms source, so the first
        // playback has ended before the cached view is made.
        host.until(() -> first.findViewById(R.id.seekbar_audio).isEnabled() && !first.findViewById(R.id.iv_audio_loading).isShown(), 10000);
        host.pump(2500);
        AudioPlayView cached = viewOf(url, 2000);
        AtomicInteger players = new AtomicInteger();
        // The listener is set only now, so only the cached view's taps are counted: one new
        // MediaPlayer per tap, which gives 1 after tap 1 and 2 after tap 2.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.incrementAndGet());
        try {
            for (int tap = 1; tap <= 2; tap++) {
                cached.findViewById(R.id.btn_play).performClick();
                host.pump(2500);
                assertEquals("tap " + tap, tap, players.get());
            }
        } finally {
            // The listener is set on the ShadowMediaPlayer class rather than on one player, so it
            // is cleared even if an assertion fails.
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void aViewGivenAnotherSourceKeepsThatSourcesDuration() {
        AudioPlayView view = viewOf(server.data("files/tip_audio.mp3").getPath(), 0);
        // The second initData gives 5000 ms for another path; after 1500 ms the label must still
        // read 00:05, so finishing work on the first source must not overwrite it.
        view.initData(5000, "/sdcard/other.mp3");
        host.pump(1500);
        assertEquals("00:05", text(view, R.id.tv_audio_duration));
    }

    @Test
    public void theMediaServicesReportTheirEvents() {
        // Reading a file with the tag "tip" must report types 1, 2 and 3 in that order within 2500
        // ms.
        MediaService.startReading(RuntimeEnvironment.getApplication(), server.data("files/tip_audio.mp3").getPath(), "tip");
        host.pump(2500);
        assertEquals("[1:tip, 2:tip, 3:tip]", events.toString());
        events.clear();
        // Each of the four LocalMediaService types must report 4, 5 and 6 with an empty tag, which
        // gives twelve entries in all.
        for (int type = 1; type <= 4; type++) {
            LocalMediaService.startReading(RuntimeEnvironment.getApplication(), type);
            host.pump(2500);
        }
        List<String> expected = new ArrayList<>();
        for (int type = 1; type <= 4; type++) {
            expected.add("4:");
            expected.add("5:");
            expected.add("6:");
        }
        assertEquals(expected, events);

        // restarted by the system after being killed, a sticky service gets no intent
        MediaService restarted = Robolectric.buildService(MediaService.class).create().get();
        restarted.onStartCommand(null, Service.START_FLAG_RETRY, 1);
        host.pump(500);
        assertEquals(expected, events);
    }

    @Test
    public void theNativePlayerDecodesAnMp3ItsLameMadeFromAWav() throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tone.wav");
        writeTone(wav, 16000, 1500);
        File mp3 = new File(wav.getParent(), "tone.mp3");
        AudioPlayer player = new AudioPlayer();
        player.setCachePath(wav.getParent());
        // Wav2Mp3 returns 0 on success; the WAV's folder also serves as the player's cache path.
        assertEquals(0, player.Wav2Mp3(wav.getPath(), mp3.getPath()));

        AudioPlayer mp3Player = new AudioPlayer();
        mp3Player.setCachePath(wav.getParent());
        mp3Player.setDataSource(mp3.getPath());
        // The decoded duration of the 1500 ms tone may be off by less than 120 ms.
        assertTrue(Math.abs(mp3Player.getAudioDuration() - 1500) < 120);
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        // The flag is a one-element array so the completion lambda can set it.
        final boolean[] done = new boolean[1];
        mp3Player.setProgressListener((p, position) -> progress.add(position));
        mp3Player.setOnCompletionListener(p -> done[0] = true);
        assertTrue(mp3Player.prepare());
        mp3Player.start();
        host.until(() -> done[0], 10000);
        // Completion must follow more than one progress report, the last of them past 1000 ms.
        assertTrue(progress.size() > 1 && progress.get(progress.size() - 1) > 1000);
        mp3Player.release();
    }

    /** A tone of the given length as an MP3, encoded by the player's own LAME. */
    private static File mp3Tone(String name, int millis) throws Exception {
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".wav");
        writeTone(wav, 16000, millis);
        File mp3 = new File(wav.getParent(), name + ".mp3");
        assertEquals(0, new AudioPlayer().Wav2Mp3(wav.getPath(), mp3.getPath()));
        return mp3;
    }

    /**
     * Returns a prepared player for the MP3, with the MP3's folder as its cache path; fails the
     * test if prepare returns false.
     */
    private static AudioPlayer playerOf(File mp3) throws Exception {
        AudioPlayer player = new AudioPlayer();
        player.setCachePath(mp3.getParent());
        player.setDataSource(mp3.getPath());
        assertTrue(player.prepare());
        return player;
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(AudioPlayer player, String name) throws Exception {
        Field field = AudioPlayer.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(player);
    }

    @Test
    public void aPlayerPausedAfterItsLastDecodeStillPlaysToTheEnd() throws Exception {
        // A 30 ms tone decodes almost at once, so the pause from the first progress report can
        // land after decoding is over; a second start must still reach completion.
        AudioPlayer player = playerOf(mp3Tone("blip", 30));
        AtomicBoolean paused = new AtomicBoolean();
        AtomicBoolean done = new AtomicBoolean();
        player.setProgressListener((p, position) -> {
            // compareAndSet makes only the first progress report pause the player.
            if (paused.compareAndSet(false, true)) {
                player.pause();
            }
        });
        player.setOnCompletionListener(p -> done.set(true));
        player.start();
        host.until(() -> paused.get() && player.isDecodeOver, 5000);
        player.start();
        host.until(done::get, 5000);
        player.release();
    }

    @Test
    public void aResetDuringPlaybackEndsItsThreadsAndFreesTheTrackThenThePlayerPlaysAgain() throws Exception {
        File mp3 = mp3Tone("long", 1500);
        AudioPlayer player = playerOf(mp3);
        AtomicInteger writes = new AtomicInteger();
        // Each report blocks for 100 ms, so playback is still running when reset arrives.
        player.setProgressListener((p, position) -> {
            writes.incrementAndGet();
            try {
                Thread.sleep(100); // a device's track takes its blocks in real time
            } catch (InterruptedException e) {
                // the player ends its threads
            }
        });
        player.start();
        host.until(() -> writes.get() > 1, 5000);
        // Captured before reset so the test can wait on the exact threads and track the player was
        // using.
        Thread[] threads = {field(player, "consumeThread"), field(player, "decodeThread")};
        AudioTrack track = field(player, "mAudioTrack");
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Routes uncaught exceptions from the playback threads into crashes; the previous handler
        // is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            player.reset();
            // Each thread gets up to 2000 ms to end after reset.
            for (Thread thread : threads) {
                thread.join(2000);
                assertFalse("a playback thread is left", thread.isAlive());
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
        // The track that reset released must be left uninitialized.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());

        AtomicBoolean done = new AtomicBoolean();
        player.setOnCompletionListener(p -> done.set(true));
        // After reset, the same player must take the source again, prepare and play to completion.
        player.setDataSource(mp3.getPath());
        assertTrue(player.prepare());
        player.start();
        host.until(done::get, 10000);
        // Read again after replay, so the release check covers the track in use now.
        track = field(player, "mAudioTrack");
        player.release();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }

    /** A 16-bit mono sine WAV of the given length. */
    private static void writeTone(File file, int rate, int millis) throws Exception {
        int samples = rate * millis / 1000;
        byte[] data = new byte[44 + samples * 2];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes()).put("fmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz sine wave with peak amplitude 8000, well inside the 16-bit range.
            b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
