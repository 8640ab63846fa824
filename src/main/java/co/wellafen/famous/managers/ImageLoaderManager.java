/*
 * Builds the loader's setup the first time getInstance is called, so ImageLoader.getInstance is
 * initialised with the application context before any caller gets it through getImageLoader.
 */
package co.wellafen.famous.managers;

import co.wellafen.famous.service.CoreServices;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets Universal Image Loader up once, with the application context, and hands out its loader.
 */
public class ImageLoaderManager {
    private static ImageLoaderManager sInstance;

    private ImageLoaderManager() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(CoreServices.getApplicationContext()));
    }

    /**
     * synchronized keeps two threads from both running the constructor and its init.
     */
    public static synchronized ImageLoaderManager getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderManager();
        }
        return sInstance;
    }

    public ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }
}
