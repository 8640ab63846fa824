package co.wellafen.famous;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's GL, as far as Rajawali asks for it: Robolectric has no EGL, so the GL version
 * Rajawali probes for is the one a GLES 2 device reports. No surface is ever created under
 * Robolectric, so nothing draws; the app's GL paths run up to that point.
 */
@Implements(className = "org.rajawali3d.util.Capabilities", isInAndroidSdk = false)
public class ShadowCapabilities {

    @Implementation
    protected static int getGLESMajorVersion() {
        return 2;
    }
}
