/*
 * Process-wide holder of the application, a Volley request queue and the user, purchase and
 * harvest-animation managers. start builds it, the constructor stores itself in the static
 * instance, and each static getter reads from that instance. Any getter called before start
 * therefore throws a NullPointerException.
 */
package co.wellafen.famous.service;

import android.app.Application;

import co.wellafen.famous.managers.BusEventManager;
import co.wellafen.famous.managers.GooglePurchaseManager;
import co.wellafen.famous.managers.HarvestAnimationManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.utils.ServerConfig;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class CoreServices {


    private static CoreServices instance;
    Application _app;

    private RequestQueue mNetworkRequestQueue;
    UserManager mUserManager;
    GooglePurchaseManager mGooglePurchaseManager;
    HarvestAnimationManager mHarvestAnimationManager;

    private CoreServices(Application application) {
        // instance and _app are set before the managers are built, so code run by the later steps
        // can already call getApplicationContext.
        instance = this;
        _app = application;
        // Load the saved server choice and custom endpoint before any request reads the API URL.
        ServerConfig.getInstance().getServerConfig(application);
        ServerConfig.getInstance().getServers(application);
        BusEventManager.init();
        mNetworkRequestQueue = Volley.newRequestQueue(application);
        mUserManager = new UserManager();
        mGooglePurchaseManager = new GooglePurchaseManager();
        mHarvestAnimationManager = new HarvestAnimationManager();

    }


    /**
     * A second call builds a fresh instance with new managers and replaces the first.
     */
    public static void start(Application application) {
        new CoreServices(application);

    }

    public static UserManager getUserManager() {
        return instance.mUserManager;
    }

    public static GooglePurchaseManager getGooglePurchaseManager() {
        return instance.mGooglePurchaseManager;
    }

    public static HarvestAnimationManager getHarvestAnimationManager() {
        return instance.mHarvestAnimationManager;
    }

    public static Application getApplicationContext() {
        return instance._app;
    }

    public static RequestQueue getNetworkRequestQueue() {
        return instance.mNetworkRequestQueue;
    }


}
