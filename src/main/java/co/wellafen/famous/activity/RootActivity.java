/*
 * Routing activity: it initializes image loading and metrics and registers for update checks. It
 * then forwards at once to the welcome screen when a session ID exists and the golden-ticket flag
 * is set, or to the Twitter login screen otherwise, finishing itself either way. A notification_id
 * key in the launching extras is passed on as a flag on the welcome path only. Update checks are
 * registered in onCreate and unregistered in onPause, while crash checks are registered in
 * onResume.
 */
package co.wellafen.famous.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import co.wellafen.famous.activity.registration.TwitterLoginActivity;
import co.wellafen.famous.managers.HockeyAppManager;
import co.wellafen.famous.managers.ImageLoaderManager;
import co.wellafen.famous.managers.SessionManager;
import co.wellafen.famous.metrics.AmplitudeManager;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.UpdateManager;

/** 
 * Root activity will be used in determining user status
 * 
 */
public class RootActivity extends Activity {
    SessionManager mSession = SessionManager.getInstance();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageLoaderManager.getInstance();
        AmplitudeManager.initialize(RootActivity.this);
        
        // check for updates from hockeyapp
        checkForUpdates();
        
        Bundle intent_extras = this.getIntent().getExtras();
        boolean goToNotificationScreen = false;
        // Only the key's presence matters and its value is ignored; a launch with no extras gives
        // null here.
        if (intent_extras != null && intent_extras.containsKey("notification_id")){
            goToNotificationScreen = true;
        }  
        
        // check that user is logged in and has a golden ticket
        if (SessionManager.getSessionId() != null
                && SessionManager.getHasGoldenTicket()) {
            Intent intent = new Intent().setClass(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (goToNotificationScreen){
                intent.putExtra("intent_extra_go_to_notification_screen", true);
            }
            startActivity(intent);
            // Finishing removes this activity from the back stack, so Back from the next screen
            // does not return here.
            finish();
        } else {
            Intent intent = new Intent().setClass(this,
                    TwitterLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        UpdateManager.unregister();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // check for hockeyapp crashes
        checkForCrashes();
    }

    private void checkForCrashes() {
        CrashManager.register(this, HockeyAppManager.getAppId());
    }
    
    private void checkForUpdates() {
        UpdateManager.register(this, HockeyAppManager.getAppId());
    }
}
