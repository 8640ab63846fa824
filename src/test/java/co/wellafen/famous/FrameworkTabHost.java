package co.wellafen.famous;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run, as on a device: Robolectric's built-in shadow of it
 * fakes the tabs and looks the tab widget up in the activity, which fails for a tab host that a
 * fragment has not attached yet (the explore and invite tabs).
 */
@Implements(TabHost.class)
public class FrameworkTabHost extends ShadowViewGroup {

    /** The framework's own tab specs, for the same reason. */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
