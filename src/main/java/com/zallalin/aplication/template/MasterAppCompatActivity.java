package com.zallalin.aplication.template;

import android.support.v7.app.AppCompatActivity;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Base of the AppCompat screens. The ad CMS calls the screen in front through these callbacks (it
 * joins every screen that implements them); a screen overrides those it needs.
 */
public class MasterAppCompatActivity extends AppCompatActivity implements CMSMain.CMSCallback {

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
