package co.wellafen.famous.extension;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * Shows a loaded image with a fade-in of the given length, only for the sources chosen (network,
 * disk cache, memory cache).
 */
public class MyFadeInBitmapDisplayer extends FadeInBitmapDisplayer {

    public MyFadeInBitmapDisplayer(int durationMillis, boolean animateFromNetwork, boolean animateFromDisk,
                                   boolean animateFromMemory) {
        // The arguments go straight to FadeInBitmapDisplayer; this class adds no behaviour.
        super(durationMillis, animateFromNetwork, animateFromDisk, animateFromMemory);
    }
}
