package co.wellafen.famous.adapter;

/**
 * Callback for the settings button of a row.
 */
public interface SettingsClickListener {
    /* invoked when the settings button is clicked */
    void onSettingsButtonClicked();
}
