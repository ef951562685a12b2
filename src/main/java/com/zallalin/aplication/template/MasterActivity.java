package com.zallalin.aplication.template;

import android.app.Activity;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Base of the plain screens. The ad CMS calls the screen in front through these callbacks (it
 * joins every screen that implements them); a screen overrides those it needs.
 */
public class MasterActivity extends Activity implements CMSMain.CMSCallback {

    @Override
    public void cmsStarted() {
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
    }

    @Override
    public void nativeDidClick(String adId) {
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
    }
}
