/*
 * Runs the notification screen. When user data isn't ready, it hands control back to the root
 * activity and finishes. Otherwise it inflates the layout, adds the notification fragment once,
 * and makes the middle title view close the screen with a slide-up animation. It also refreshes
 * the vault. An Otto @Subscribe handler shows each notification API result as a status toast.
 */
package co.wellafen.famous.activity.notification;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import co.wellafen.famous.R;
import co.wellafen.famous.activity.BaseFragmentActivity;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;

public class NotiActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Passing null to super.onCreate restores no saved fragments into a screen that is about
        // to finish at once.
        if (!Utility.checkUserManagerDataReady()) {
            super.onCreate(null);
            Utility.rollbackToRootActivity();
            finish();
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_noti);
            setupUI();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide-up animation pair as the title click, so both ways out look alike.
        overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
    }

    private void setupUI() {
        // A recreated screen gets its fragment back from the saved state.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            NotiFragment notiFragment = new NotiFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, notiFragment).commit();
        }

        View layoutVault = findViewById(R.id.layout_middle);
        ImageView imgTitle = (ImageView) findViewById(R.id.img_middle);

        imgTitle.setImageResource(R.drawable.ic_bolt);
        // register click to finish
        layoutVault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
            }
        });

        // refresh the user's vault
        Utility.refreshVault(this);
    }

    @Subscribe
    public void onNotificationEvent(ApiEvent.NotificationEvent event) {
        View view = findViewById(R.id.layout_root);
        // The toast is anchored on the root layout view and shows the event's result.
        Utility.toastStatus(view, event.getResult());
    }
}
