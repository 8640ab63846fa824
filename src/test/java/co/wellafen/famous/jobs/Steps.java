package co.wellafen.famous.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.wellafen.famous.AppDriver;
import co.wellafen.famous.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * What the job tests do between taps: wait for the app's answers, go back to an earlier screen
 * with a result, find a card by name, and play the host's part for the GL heart animation.
 */
final class Steps {
    /**
     * The cap for one wait is measured by wall clock, so time spent settling counts toward it.
     */
    private static final long WAIT_MS = 20000;

    interface Check {
        boolean holds();
    }

    private Steps() {
    }

    /** Runs the main looper until check holds (the network has answered), or fails. */
    static void until(String what, Check check) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!check.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Waited in vain for " + what);
            }
            // Short steps let the check run soon after an answer is handled.
            AppDriver.settle(100);
        }
    }

    /** Waits until the app starts another screen, then starts it as the system would. */
    static Activity next(AppDriver driver) {
        // Once a start is queued, follow need not wait any longer.
        until("the next screen",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return driver.follow(0);
    }

    /** Closes the current screen and brings back an earlier one, handing it done's result. */
    static Activity back(AppDriver driver, ActivityController<? extends Activity> earlier, Activity done) {
        // The result reaches the earlier screen before it restarts and resumes, so it is already
        // in place when that screen resumes.
        shadowOf(earlier.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                shadowOf(done).getResultIntent());
        driver.controller.pause().stop().destroy();
        // The driver points at the earlier screen before it restarts, so later steps act on it.
        driver.controller = earlier;
        earlier.restart().resume();
        AppDriver.settle(300);
        return earlier.get();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown card of a two-column grid that bears this name; null when none is laid out. */
    static View card(View root, String name) {
        // A hidden subtree can hold no shown card.
        if (!root.isShown()) {
            return null;
        }
        // Cards are the grid's direct children. Each card's own name label decides the match.
        if (root instanceof RecyclerView
                && ((RecyclerView) root).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            RecyclerView grid = (RecyclerView) root;
            for (int i = 0; i < grid.getChildCount(); i++) {
                View label = grid.getChildAt(i).findViewById(R.id.txt_name);
                if (label != null && ((TextView) label).getText().toString().equals(name)) {
                    return grid.getChildAt(i);
                }
            }
        }
        // Every group is searched as well, so a grid nested at any depth is found.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = card(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
