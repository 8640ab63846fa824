package co.wellafen.famous;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app from its launcher activity under Robolectric, follows each activity
 * it opens, and for each screen writes a PNG (target/screens) and prints its visible texts.
 * Not part of the test suite; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class, qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        Activity activity = driver.launch();
        int screen = 0;
        // Stops after 10 screens, so screens that keep opening each other still end the run.
        while (activity != null && screen < 10) {
            AppDriver.settle(3000);
            // A screen that finishes at once (one that forwards) gets no picture or number.
            if (!activity.isFinishing()) {
                // Zero-padded so the files sort in the order seen: 01-…, 02-….
                String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
                driver.screenshot(new File("target/screens/" + name + ".png"));
                System.out.println("== " + name + ": " + driver.visibleTexts());
            }
            // follow(0) takes whatever has been asked for by now, or null.
            activity = driver.follow(0);
        }
    }
}
