/*
 * Runs the startup chain on the welcome screen. Each resume requests the app config; a successful
 * config response requests the explore structure, and that in turn requests the me object. Each
 * step acts only on events tagged with this page's id. When me arrives, the user is sent to
 * TabActivity with the go-to-notifications flag and this screen finishes. Any failure stops the
 * chain and shows its error as a toast anchored to the logo.
 */
package co.wellafen.famous.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import co.wellafen.famous.R;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;
import co.wellafen.famous.utils.Constants;
import co.wellafen.famous.utils.Utility;

import com.squareup.otto.Subscribe;

public class WelcomeActivity extends BaseFragmentActivity {

    private ImageView mLogoImgView;
    private UserManager mUserManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        setPageId(Constants.WELCOME_PAGE);

        // Get user manager
        mUserManager = CoreServices.getUserManager();

        // Logo view, also the anchor for error toasts
        mLogoImgView = (ImageView) findViewById(R.id.logo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The chain restarts from the config on each resume, so coming back to this screen after
        // an error retries the whole sequence.
        mUserManager.fetchAppConfig(getPageId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onMeEvent(ApiEvent.MeEvent event) {
        // MeEvents requested by other screens are ignored, so only this page's fetch leads to
        // TabActivity.
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // Go straight to home page
                goToTabActivity();
            } else {
                Utility.toastStatus(mLogoImgView, event.getError());
            }
        }
    }

    //region Event bus
    @Subscribe
    public void onAppConfigEvent(ApiEvent.AppConfigEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // Load app structure after config is loaded
                mUserManager.fetchExploreStructureRequest(getPageId());
            } else {
                Utility.toastStatus(mLogoImgView, event.getError());
            }
        }
    }

    @Subscribe
    public void onAppStructureEvent(final ApiEvent.ExploreStructureEvent event) {
        if (event.getPageId() == getPageId()) {
            if (!event.hasError()) {
                // Load me
                mUserManager.fetchMe(getPageId());
            } else {
                Utility.toastStatus(mLogoImgView, event.getError());
            }
        }
    }
    //endregion

    //region Go to Main menu
    private void goToTabActivity() {
        boolean goToNotiActivity = false;
        // The intent or its extras may be null, so the flag defaults to false.
        if (getIntent() != null && getIntent().getExtras() != null) {
            goToNotiActivity = getIntent().getExtras().getBoolean("intent_extra_go_to_notification_screen", false);
        }
        // Go to main tab activity
        Intent intent = new Intent(this, TabActivity.class);
        // CLEAR_TOP removes any activities above an existing TabActivity in the task, and finish
        // then removes this screen so back does not return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("intent_extra_go_to_notification_screen", goToNotiActivity);
        startActivity(intent);
        finish();
    }
    //endregion
}
