package co.wellafen.famous;

import static org.robolectric.util.reflector.Reflector.reflector;

import org.rajawali3d.materials.MaterialManager;
import org.rajawali3d.materials.textures.TextureManager;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.surface.IRajawaliSurfaceRenderer;
import org.rajawali3d.surface.RajawaliSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's GL, as far as Rajawali asks for it: Robolectric has no EGL, so Rajawali's own
 * probes are answered as on a GLES 2 device whose GL surface was never created. Nothing draws;
 * the app's GL paths run up to that point.
 */
public class DeviceWithoutGL {

    /**
     * Major version 2, so Rajawali takes its GLES 2 paths.
     */
    @Implements(className = "org.rajawali3d.util.Capabilities", isInAndroidSdk = false)
    public static class GLVersion {

        @Implementation
        protected static int getGLESMajorVersion() {
            return 2;
        }
    }

    @Implements(className = "org.rajawali3d.renderer.RajawaliRenderer", isInAndroidSdk = false)
    public static class NoContext {

        /**
         * No GL context, matching a surface that was never created.
         */
        @Implementation
        protected static boolean hasGLContext() {
            return false;
        }
    }

    /**
     * On a device the surface of a RajawaliSurfaceView that has a renderer is created right after
     * the view is shown, and the renderer then registers with Rajawali's texture and material
     * managers (RajawaliRenderer.onRenderSurfaceCreated), so the app may add objects to its scene.
     * Robolectric creates no surface: this does that registration when the renderer is set.
     */
    @Implements(value = RajawaliSurfaceView.class, isInAndroidSdk = false)
    public static class SurfaceCreated extends ShadowGLSurfaceView {
        @RealObject
        private RajawaliSurfaceView mRealView;

        @Implementation
        protected void setSurfaceRenderer(IRajawaliSurfaceRenderer renderer) {
            // @Direct runs the view's real method, so the view still holds the renderer; this only
            // adds the registration.
            reflector(SurfaceReflector.class, mRealView).setSurfaceRenderer(renderer);
            // Only a RajawaliRenderer can register with the managers; any other surface renderer
            // is just set.
            if (renderer instanceof RajawaliRenderer) {
                TextureManager.getInstance().registerRenderer((RajawaliRenderer) renderer);
                MaterialManager.getInstance().registerRenderer((RajawaliRenderer) renderer);
            }
        }

        @ForType(RajawaliSurfaceView.class)
        interface SurfaceReflector {
            @Direct
            void setSurfaceRenderer(IRajawaliSurfaceRenderer renderer);
        }
    }
}
