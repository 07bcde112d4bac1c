// Stand-in for the ad service, which is an outside service and is not rebuilt here. It loads
// and shows nothing.
package com.jalbevex.anycalc;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {

    // The flag as the caller gave it (AppContext passes !testMode).
    public boolean testMode;

    public AdManager(Activity activity, ViewGroup container, boolean testMode) {
        this.testMode = testMode;
    }

    public void loadInterstitial() {
    }

    public void showBanner(float position) {
    }

    public void showInterstitial() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
