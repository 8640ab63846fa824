package co.wellafen.famous.network;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Holds the one Otto bus of the app. Subscribers may register from any thread; a post made off
 * the main thread is handed to the main looper, so every event arrives on the main thread.
 */
public class BusProvider {
    private static final Bus BUS = new MainThreadBus();

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }

    /**
     * Bus that delivers on the main thread whatever thread posts.
     */
    private static class MainThreadBus extends Bus {

        MainThreadBus() {
            // ANY lets register, unregister and post be called from any thread. Main-thread
            // delivery comes from the post override instead.
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            // On the main thread the event is delivered before post returns; from any other thread
            // it is queued and delivered later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }
}
