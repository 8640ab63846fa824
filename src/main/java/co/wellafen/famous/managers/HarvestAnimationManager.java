package co.wellafen.famous.managers;

import co.wellafen.famous.activity.helper.HeartHarvestAnimationHelper;

/**
 * Sends a harvest tap to the heart animation of the screen it came from: the tab screen, a
 * profile, or the tutorial's buy-success screen. Each screen hands in its helper when created.
 */
public class HarvestAnimationManager {
    private HeartHarvestAnimationHelper mTabHelper;
    private HeartHarvestAnimationHelper mProfileHelper;
    private HeartHarvestAnimationHelper mTutorialHelper;

    public HarvestAnimationManager() {
    }

    /**
     * Each setter replaces the screen's earlier helper.
     */
    public void setTabCoinHarvestAnimationHelper(HeartHarvestAnimationHelper helper) {
        mTabHelper = helper;
    }

    public void setProfileCoinHarvestAnimationHelper(HeartHarvestAnimationHelper helper) {
        mProfileHelper = helper;
    }

    public void setTutorialCoinHarvestAnimationHelper(HeartHarvestAnimationHelper helper) {
        mTutorialHelper = helper;
    }

    /**
     * A tap on the tab screen at (x, y) in screen pixels.
     */
    public void handleClick(int x, int y) {
        // Throws NullPointerException if the tab screen has not set its helper; the other two
        // handlers have the same precondition.
        mTabHelper.handleClick(x, y);
    }

    public void handleClickOnProfileActivity(int x, int y) {
        mProfileHelper.handleClick(x, y);
    }

    public void handleClickOnBuySuccessActivity(int x, int y) {
        mTutorialHelper.handleClick(x, y);
    }
}
