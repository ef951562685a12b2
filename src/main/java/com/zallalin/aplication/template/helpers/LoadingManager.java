package com.zallalin.aplication.template.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The loading screen: it covers the screen in front from the home screen's onCreate, and again
 * when the CMS session restarts and the settings ask for it, until the start interstitial's
 * outcome arrives.
 */
public class LoadingManager {

    private static LoadingManager ourInstance;
    private View loadingView;

    public static LoadingManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new LoadingManager();
        }
        return ourInstance;
    }

    private LoadingManager() {
    }

    public void onCreate(Activity activity, String actionId) {
        show(activity);
    }

    /**
     * At launch the loading screen is up already; after a restart it shows again only when asked.
     */
    public void cmsStarted(Activity activity, String actionId, boolean showAfterRestart) {
        if (showAfterRestart && loadingView == null) {
            show(activity);
        }
    }

    public void startInterstitialAvaiableForActionID() {
        hide();
    }

    public void startInterstitialUnavaiableForActionID() {
        hide();
    }

    private void show(Activity activity) {
        hide();
        FrameLayout cover = new FrameLayout(activity);
        cover.setBackgroundColor(Color.parseColor("#263238"));
        // Clickable, so the screen under it takes no taps.
        cover.setClickable(true);
        cover.addView(new ProgressBar(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = cover;
    }

    private void hide() {
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }
}
