package co.wellafen.famous.jobs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's GL context as Rajawali asks for it when a heart animation's surface goes away:
 * Robolectric has no EGL, so there is no current context and no GL texture to free.
 */
@Implements(className = "org.rajawali3d.renderer.RajawaliRenderer", isInAndroidSdk = false)
public class ShadowGlContext {

    @Implementation
    protected static boolean hasGLContext() {
        return false;
    }
}
