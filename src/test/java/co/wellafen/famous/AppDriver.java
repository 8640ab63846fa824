package co.wellafen.famous;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.service.CoreServices;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host's part for the launcher and the job tests: starts activities the way the
 * system would, lets the main looper run while the network answers, follows each activity
 * the app starts, and reads (or photographs) what a screen shows.
 */
public class AppDriver {
    /** Every screen started since the app last started, so the next start can close them. */
    private static final List<ActivityController<? extends Activity>> sStarted =
            new ArrayList<ActivityController<? extends Activity>>();

    /**
     * The screen in front; tests may set it themselves to go back to an earlier screen.
     */
    public ActivityController<? extends Activity> controller;

    /**
     * Closes the screens an earlier start of the app (an earlier test) left open, as the system
     * does when a process ends, so they no longer listen on the app's event bus.
     */
    static void closeAll() {
        for (ActivityController<? extends Activity> screen : sStarted) {
            Activity activity = screen.get();
            // A screen a test already destroyed is skipped; destroying it twice would fail.
            if (activity.isDestroyed()) {
                continue;
            }
            // Finished first, so isFinishing is true through its pause, stop and destroy, as when
            // the system closes it.
            activity.finish();
            try {
                if (activity.isResumed()) {
                    screen.pause();
                }
            } catch (IllegalArgumentException leftTheBusAlready) {
                // a test took the screen off the event bus itself
            }
            screen.stop().destroy();
        }
        sStarted.clear();
    }

    /**
     * Runs the main looper for the given time, and on while the app waits for the network (a slow
     * machine answers later), so Volley's and the image loader's answers land.
     */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // However long the network takes, waiting ends at most 20 s after the given time.
        long latest = end + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep lets Volley's and the image loader's threads deliver their answers
                // before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end
                || (requestsUnanswered() && System.currentTimeMillis() < latest));
        // Runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the app's request queue holds a request whose answer hasn't reached it yet. */
    private static boolean requestsUnanswered() {
        final boolean[] unanswered = {false};
        // The filter is used only to visit each request and always returns false, so nothing is
        // cancelled. A request leaves the queue once its answer has been delivered.
        CoreServices.getNetworkRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                unanswered[0] = true;
                return false;
            }
        });
        return unanswered[0];
    }

    /** Starts the activity an intent names, through its whole start (create, start, resume). */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // As on a device: the old screen pauses, the new one comes up, then the old one stops
            // (and goes, if it was finishing).
            ActivityController<? extends Activity> previous = controller;
            if (previous != null) {
                previous.pause();
            }
            controller = Robolectric.buildActivity(cls, intent);
            // Recorded so closeAll can tear it down at the next start of the app.
            sStarted.add(controller);
            // setup runs create, start, postCreate, resume and makes the window visible.
            controller.setup();
            if (previous != null) {
                previous.stop();
                if (previous.get().isFinishing()) {
                    previous.destroy();
                }
            }
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from the launcher intent of its manifest. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    /**
     * Lets the main looper run until the app asks for an activity (at most the given time), then
     * starts it; null when it asked for none.
     */
    public Activity follow(long settleMillis) {
        long end = System.currentTimeMillis() + settleMillis;
        do {
            // settle(0) runs the looper once, plus any network wait.
            settle(0);
        } while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component is taken off the queue but not started, and counts as none.
        return next == null || next.getComponent() == null ? null : start(next);
    }

    /**
     * Starts the app and signs in with the Twitter stand-in as the given screen name, then follows
     * the screens the app opens by itself; returns the screen it rests on.
     */
    public Activity signIn(String screenName) {
        // commit, not apply, so the setting is written before the app reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("twitter_stand_in", 0).edit()
                .putString("screen_name", screenName).commit();
        launch();
        // Gives the launcher screen time to forward to the login screen.
        follow(500);
        current().findViewById(co.wellafen.famous.R.id.btn_twitter_login).performClick();
        return followAll();
    }

    /** Follows each activity the app opens by itself until it opens no more; returns the last. */
    public Activity followAll() {
        // Each round can take up to 5 s (plus network wait), so the chain ends only after a 5 s
        // quiet spell.
        while (follow(5000) != null) {
        }
        return current();
    }

    public Activity current() {
        return controller.get();
    }

    /** The texts a person sees on the current screen, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<String>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the current screen into a PNG file. */
    public void screenshot(File file) throws Exception {
        View decor = current().getWindow().getDecorView();
        // At least 1x1, since createBitmap refuses a zero size and a screen not yet laid out
        // measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
