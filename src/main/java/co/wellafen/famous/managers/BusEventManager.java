package co.wellafen.famous.managers;

import co.wellafen.famous.network.BusProvider;

/**
 * Sets up the app's event bus when the core services start, before any manager can post on it.
 */
public class BusEventManager {

    private BusEventManager() {
    }

    public static void init() {
        // BusProvider builds its bus when the class loads, so this call creates it now.
        BusProvider.getInstance();
    }
}
