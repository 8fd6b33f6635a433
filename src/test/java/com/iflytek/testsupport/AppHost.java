/*
 * Plays the system's part for the app in Robolectric tests. start() builds each activity through a
 * controller and pushes it onto a stack whose top is the front screen. serve() empties the intents
 * Robolectric recorded as started: services are created or reused, in-app activities are started,
 * and others are kept in outside. It then pops each finishing activity and hands its result to the
 * one below. pump() and until() call serve() while moving the main looper forward in 50 ms steps
 * and sleeping in real time, so worker threads make progress too. finishAll() tears down the stack
 * and every service.
 */
package com.iflytek.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part that Android plays for the app under Robolectric: starts the activities and
 * services the app asks for, keeps the back stack, hands results back to the caller, and lets
 * time pass on the main looper while the app's worker threads run.
 */
public class AppHost {
    /**
     * Read once at construction, so an AppHost must be created after Robolectric has set up the
     * test's application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The head of the deque is the front activity. Each entry keeps the intent it was started
     * with, and that intent is later passed back as the request when its result is delivered.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();
    /**
     * Keyed by service class name, so each service class has at most one instance. Insertion order
     * is the order of first start, which is the order finishAll destroys them in.
     */
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** The names of the activities that came to the front, in order. */
    public final List<String> fronts = new ArrayList<>();
    /** Intents for screens that aren't the app's (a picture viewer, a share target, an installer). */
    public final List<Intent> outside = new ArrayList<>();
    private boolean verbose;

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;

        Entry(ActivityController<? extends Activity> controller, Intent intent) {
            this.controller = controller;
            this.intent = intent;
        }
    }

    public AppHost verbose() {
        verbose = true;
        return this;
    }

    /** Starts the launcher activity of the manifest, as the home screen would. */
    public Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If the manifest has no launcher activity, resolveActivity gives null and this line
        // throws a NullPointerException.
        ComponentName component = app.getPackageManager().resolveActivity(main, 0).getComponentInfo().getComponentName();
        return start(main.setComponent(component));
    }

    public Activity start(Intent intent) {
        // The intent must name an explicit component whose class is on the test classpath. An
        // unknown class surfaces as an IllegalStateException.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // The old front is only paused, not stopped, before the new activity is built.
            if (!stack.isEmpty()) {
                stack.peek().controller.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.push(new Entry(controller, intent));
            // setup() takes the new activity through create, start, postCreate, resume and visible
            // before it is reported as front.
            controller.setup();
            cameToFront(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void cameToFront(Activity activity) {
        fronts.add(activity.getClass().getSimpleName());
        if (verbose) {
            System.out.println("front: " + activity.getClass().getName());
        }
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> cls) {
        Activity activity = front();
        if (!cls.isInstance(activity)) {
            throw new AssertionError("front is " + (activity == null ? "nothing" : activity.getClass().getSimpleName())
                    + ", not " + cls.getSimpleName() + "; fronts " + fronts);
        }
        return (T) activity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> cls) {
        // Gives null for a service that serve() never started.
        ServiceController<? extends Service> controller = services.get(cls.getName());
        return controller == null ? null : (T) controller.get();
    }

    /** Lets ms of app time pass (in real time too, for the worker threads), serving requests. */
    public AppHost pump(long ms) {
        // Integer division sets the step count. For example, pump(120) makes 2 steps, which is 100
        // ms of looper time and about 50 ms of real sleep; pump(30) still makes 1 step.
        long steps = Math.max(1, ms / 50);
        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps pumping; every later sleep in the loop
                // then returns at once.
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            serve();
        }
        return this;
    }

    /** Pumps until the condition holds, at most timeoutMs. */
    public AppHost until(java.util.function.BooleanSupplier condition, long timeoutMs) {
        // The timeout is wall-clock time. The condition is tested before any pumping, so a
        // condition that already holds returns without serving anything.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; fronts " + fronts);
            }
            pump(100);
        }
        return this;
    }

    private void serve() {
        ShadowApplication shadowApp = shadowOf(app);
        Intent service;
        // Services are handled before activities in each pass, so a service started in the same
        // looper slice exists before the activity intents are acted on.
        while ((service = shadowApp.getNextStartedService()) != null) {
            startService(service);
        }
        Intent started;
        while ((started = shadowApp.getNextStartedActivity()) != null) {
            // Intents with no component, or a component outside the app, are resolved through the
            // package manager. Only those that resolve into the app's own package are started; the
            // rest are recorded in outside and go no further.
            if (started.getComponent() == null || !started.getComponent().getPackageName().equals(app.getPackageName())) {
                ComponentName resolved = started.resolveActivity(app.getPackageManager());
                if (resolved == null || !resolved.getPackageName().equals(app.getPackageName())) {
                    outside.add(started);
                    continue;
                }
                started.setComponent(resolved);
            }
            start(started);
        }
        // Repeats while the top is finishing, so a caller that finished while waiting is popped in
        // the same pass.
        while (!stack.isEmpty() && front().isFinishing()) {
            Entry done = stack.pop();
            Activity finished = done.controller.get();
            // The result is read before destroy tears the activity down.
            int resultCode = shadowOf(finished).getResultCode();
            Intent resultData = shadowOf(finished).getResultIntent();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                Activity caller = front();
                // The finished activity's start intent lets the shadow pair this result with the
                // request the caller made for it.
                shadowOf(caller).receiveResult(done.intent, resultCode, resultData);
                // The caller is only resumed, matching start(), which only paused it.
                stack.peek().controller.resume();
                cameToFront(caller);
            }
        }
    }

    private void startService(Intent intent) {
        try {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                // create() runs once per service class. Later starts reuse the same instance and
                // only deliver another start command.
                controller = Robolectric.buildService(cls, intent).create();
                services.put(name, controller);
            }
            // The start id is the number of distinct services created so far, not a count of
            // starts. For example, with two services built, every further start of either one gets
            // id 2.
            controller.withIntent(intent).startCommand(0, services.size());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends every screen and service, the way the system does when the process goes. */
    public void finishAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> controller = stack.pop().controller;
            // Skips activities that are already destroyed.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        // Cleared so that a later start builds a fresh service instead of reusing a destroyed one.
        services.clear();
    }

    /** Draws the front window into a PNG file. */
    public File screenshot(File file) throws IOException {
        View decor = front().getWindow().getDecorView();
        // createBitmap rejects zero sizes, so a window that has not been laid out yet gives a 1×1
        // image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file must have a parent path; otherwise getParentFile() is null and this throws.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
