package co.wellafen.famous;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's GL, as far as Rajawali asks for it: Robolectric has no EGL, so Rajawali's own
 * probes are answered as on a GLES 2 device whose GL surface was never created. Nothing draws;
 * the app's GL paths run up to that point.
 */
public class DeviceWithoutGL {

    @Implements(className = "org.rajawali3d.util.Capabilities", isInAndroidSdk = false)
    public static class GLVersion {

        @Implementation
        protected static int getGLESMajorVersion() {
            return 2;
        }
    }

    @Implements(className = "org.rajawali3d.renderer.RajawaliRenderer", isInAndroidSdk = false)
    public static class NoContext {

        @Implementation
        protected static boolean hasGLContext() {
            return false;
        }
    }
}
