/*
 * Checks that events recorded through `IFlyCollector` reach the stub server's log endpoint, and
 * that the online custom config is fetched from it. Every test resets the collector's static
 * config and re-runs `init`, because both outlive a single Robolectric application. Each batch the
 * server receives is kept as a file under "collector_logs". The tests read the newest batch and
 * look for JSON fragments in it, covering user binding, caching while offline, the periodic send,
 * crash capture and the page name limit.
 */
package com.iflytek.idata;

import android.app.Application;

import com.iflytek.idata.config.CollectorConfig;
import com.iflytek.stub.server.StubServer;
import com.iflytek.testsupport.AppHost;
import com.iflytek.testsupport.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CollectorTest {
    /**
     * Endpoints on the stub server's loopback address, default port and base path.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT + StubServer.BASE;
    @Rule
    public StubServerRule server = new StubServerRule();
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // These statics live for the whole JVM, so an earlier test's user binding would otherwise
        // leak into this one. The 60 s interval keeps periodic sends out of the way, so only
        // `flush` sends batches, except in the interval test.
        CollectorConfig.isUserBound = false;
        CollectorConfig.boundUid = null;
        IFlyCollector.setDebugMode(true);
        IFlyCollector.setSendInterval(60000L);
        IFlyCollector.setLogDestination(BASE + "collector/log");
        IFlyCollector.setConfigDestination(BASE + "collector/config");
        init();
    }

    /** The collector is set up once a process; each Robolectric test is a new application. */
    private void init() throws Exception {
        // Clears the private flag through reflection so that the next `init` call sets the
        // collector up again for this application.
        Field initialized = IFlyCollector.class.getDeclaredField("sInitialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        IFlyCollector.init(app, "zzy_student", "test", false);
    }

    private File[] batches() {
        // `listFiles` returns null while the directory does not exist yet, and that case is turned
        // into an empty array.
        File[] files = server.data("collector_logs").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Flushes, waits up to 10 s for the expected number of batches, and returns the batch whose
     * file name compares greatest, taken as the newest.
     */
    private String flushAndRead(int expectedBatches) throws Exception {
        IFlyCollector.flush();
        host.until(() -> batches().length >= expectedBatches, 10000);
        File last = batches()[0];
        for (File f : batches()) {
            if (f.getName().compareTo(last.getName()) > 0) {
                last = f;
            }
        }
        return server.read("collector_logs/" + last.getName());
    }

    @Test
    public void recordedEventsReachTheLogDestinationWithAppDeviceAndSession() throws Exception {
        IFlyCollector.onEvent("take_photo", 0, Collections.singletonMap("from", "main"));
        IFlyCollector.onPageStart("MarkingPage");
        IFlyCollector.onEventBegin("marking");
        IFlyCollector.onEventEnd("marking");
        IFlyCollector.onPageEnd("MarkingPage");
        String batch = flushAndRead(1);
        assertTrue(batch, batch.contains("\"id\":\"take_photo\"") && batch.contains("\"from\":\"main\""));
        assertTrue(batch.contains("\"type\":\"page\"") && batch.contains("\"id\":\"MarkingPage\""));
        assertTrue(batch.contains("\"id\":\"marking\""));
        assertTrue(batch.contains("\"appkey\":\"zzy_student\"") && batch.contains("\"package\":\"com.iflytek.edu.zzy\""));
        assertTrue(batch.contains("\"device\":{") && batch.contains("\"os\":\"android\""));
        assertTrue(batch.contains("\"sid\":\"" + IFlyCollector.getCurrentSessionId() + "\""));
    }

    @Test
    public void bindingAUserMarksItsEventsUntilUnbound() throws Exception {
        // Binding u1001 is expected to log a `user_login` event. The event in between carries uid
        // u1001, unbinding logs `user_logout`, and the last binding leaves u2002 in the config.
        IFlyCollector.bindUser("u1001", null);
        IFlyCollector.onEvent("homework_submit");
        IFlyCollector.unBindUser();
        IFlyCollector.bindUser("u2002", null);
        String batch = flushAndRead(1);
        assertTrue(batch, batch.contains("\"id\":\"user_login\",\"ts\""));
        assertTrue(batch.contains("\"id\":\"homework_submit\"") && batch.contains("\"uid\":\"u1001\""));
        assertTrue(batch.contains("\"id\":\"user_logout\""));
        assertEquals("u2002", CollectorConfig.boundUid);
    }

    private Map<String, String> updateConfig() {
        AtomicReference<Map<String, String>> updated = new AtomicReference<>();
        // The listener hands the map over to the waiting test thread through the
        // `AtomicReference`. A failed fetch throws an `AssertionError` with the given reason.
        IFlyCollector.updateCustomConfig(new OnlineConfigListener() {
            @Override
            public void onConfigUpdated(Map<String, String> config) {
                updated.set(config);
            }

            @Override
            public void onConfigFailed(String reason) {
                throw new AssertionError(reason);
            }
        });
        host.until(() -> updated.get() != null, 10000);
        return updated.get();
    }

    @Test
    public void theCustomConfigIsFetchedAndKeptAsTheServersLastAnswer() throws Exception {
        assertEquals("50", updateConfig().get("sample_rate"));
        assertEquals("on", IFlyCollector.getCustomConfig(app, "feature_share"));
        // A key the server never sent reads as an empty string, not null.
        assertEquals("", IFlyCollector.getCustomConfig(app, "missing"));

        // Once the server drops `feature_share`, the fresh answer replaces the stored config
        // instead of merging with it. The dropped key reads as "" again, while `sample_rate` is
        // kept.
        server.write("collector_config.json", server.read("collector_config.json").replace(", \"feature_share\": \"on\"", ""));
        assertFalse(updateConfig().containsKey("feature_share"));
        assertEquals("a key the server dropped", "", IFlyCollector.getCustomConfig(app, "feature_share"));
        assertEquals("50", IFlyCollector.getCustomConfig(app, "sample_rate"));
    }

    @Test
    public void eventsStayCachedWhileTheServerIsDownAndGoWithALaterFlushWithNothingNew() throws Exception {
        // The flush while the server is down fails, and the event must stay cached. After the
        // restart, a flush with no new events still sends it.
        server.stop();
        IFlyCollector.onEvent("offline_event");
        IFlyCollector.flush();
        host.pump(1500);
        server.restart();
        String batch = flushAndRead(1);
        assertTrue(batch, batch.contains("offline_event"));
    }

    @Test
    public void eventsGoOutEverySendIntervalWithoutAFlush() throws Exception {
        CollectorConfig.sendInterval = 1000L; // the host shortens the interval; the setter keeps 1 to 30 minutes
        // `init` is run again after the interval is set, so that the collector picks up the
        // shortened interval. Each event must then arrive in its own batch without a flush.
        init();
        IFlyCollector.onEvent("first_interval");
        host.until(() -> batches().length == 1, 5000);
        IFlyCollector.onEvent("second_interval");
        host.until(() -> batches().length == 2, 5000);
    }

    @Test
    public void anUncaughtExceptionIsRecordedAndPassedOn() throws Exception {
        AtomicReference<Throwable> passedOn = new AtomicReference<>();
        // The previous default handler is saved and replaced by one that records what reaches it.
        // The collector's crash capture, installed by `init`, must record the exception and still
        // pass it on. The `finally` block restores the handler and turns capture off, so later
        // tests run as before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.set(e));
        try {
            IFlyCollector.setCaptureUncaughtException(true);
            init();
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("marking crashed");
            });
            worker.start();
            worker.join();
            assertEquals("marking crashed", passedOn.get().getMessage());
            String batch = flushAndRead(1);
            assertTrue(batch, batch.contains("\"id\":\"java.lang.IllegalStateException\"") && batch.contains("marking crashed"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
            IFlyCollector.setCaptureUncaughtException(false);
        }
    }

    @Test
    public void aPageNameOverTheLimitIsRefused() throws Exception {
        // Fills a char array one longer than the limit with 'p' by replacing its NUL chars; a
        // limit of 3 would give "pppp". The `onError` call ensures that a batch is still sent for
        // `flushAndRead` to wait for.
        String longName = new String(new char[CollectorConfig.maxPageNameLength + 1]).replace('\0', 'p');
        IFlyCollector.onPageStart(longName);
        IFlyCollector.onPageEnd(longName);
        IFlyCollector.onError("marking_failed", "engine timeout");
        String batch = flushAndRead(1);
        assertFalse(batch, batch.contains(longName));
        assertTrue(batch.contains("\"message\":\"engine timeout\""));
    }
}
