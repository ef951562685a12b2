/*
 * Stand-in for the ad CMS library (com.kovacnicaCmsLibrary), an ad service that can't be had here.
 * It serves nothing by itself: it holds no interstitial and no native ad, and shouldRemoveNativeAd()
 * is false, until a caller's own call (setInterstitialAvailable, addNativeAd,
 * setShouldRemoveNativeAd) gives it one. With what it was given it answers each started screen
 * through CMSCallback, ANSWER_DELAY_MS later and while that screen is in front, as a server would.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CMSMain {

    /**
     * What the CMS tells a screen; a screen overrides what it needs. Every started activity that
     * implements it is joined to the CMS.
     */
    public interface CMSCallback {
        default void cmsStarted() {
        }

        default void startInterstitialAvaiableForActionID(String actionId) {
        }

        default void startInterstitialUnavaiableForActionID(String actionId) {
        }

        default void nativeAvaiableForActionID(String actionId) {
        }

        default void nativeDidClick(String adId) {
        }

        default void takeoverADhiddenForActionID(String actionId) {
        }
    }

    public static final long ANSWER_DELAY_MS = 500;

    private static String startActionId;
    private static boolean interstitialAvailable;
    private static boolean removeNativeAd;
    private static final Map<String, List<CMSAd>> nativeAds = new LinkedHashMap<>();
    private static int nextNativeAd;
    private static int nativeAdsUsed;
    private static int startedScreens;
    private static CMSCallback front;
    private static Handler handler;

    /**
     * Starts an empty CMS for the application; its session starts with the first screen.
     */
    public static void initialize(Application application, String startActionId) {
        CMSMain.startActionId = startActionId;
        interstitialAvailable = false;
        removeNativeAd = false;
        nativeAds.clear();
        nextNativeAd = 0;
        nativeAdsUsed = 0;
        startedScreens = 0;
        front = null;
        handler = new Handler(Looper.getMainLooper());
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (activity instanceof CMSCallback) {
                    // The first screen after all were stopped starts a new session.
                    answer((CMSCallback) activity, startedScreens++ == 0, false);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof CMSCallback) front = (CMSCallback) activity;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity instanceof CMSCallback) startedScreens--;
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (front == activity) front = null;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * What the CMS answers a started screen ANSWER_DELAY_MS later, if it is in front then: at a
     * session start cmsStarted, and one more answer later the start interstitial's outcome; then
     * the native ads it holds.
     */
    private static void answer(final CMSCallback screen, final boolean sessionStart, final boolean outcome) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (front != screen) return;
                if (sessionStart) {
                    screen.cmsStarted();
                    answer(screen, false, true);
                    return;
                }
                if (outcome && interstitialAvailable) screen.startInterstitialAvaiableForActionID(startActionId);
                else if (outcome) screen.startInterstitialUnavaiableForActionID(startActionId);
                for (String actionId : nativeAds.keySet()) {
                    screen.nativeAvaiableForActionID(actionId);
                }
            }
        }, ANSWER_DELAY_MS);
    }

    public static boolean showInterstitialForActionID(Activity activity, String actionId) {
        return showInterstitial(activity, actionId);
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionId) {
        return showInterstitial(activity, actionId);
    }

    /**
     * Shows the interstitial as a plain dialog; when it closes the screen gets
     * takeoverADhiddenForActionID.
     */
    private static boolean showInterstitial(final Activity activity, final String actionId) {
        if (!interstitialAvailable) return false;
        new AlertDialog.Builder(activity).setMessage("Ad").setPositiveButton("Close", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((CMSCallback) activity).takeoverADhiddenForActionID(actionId);
                    }
                }).show();
        return true;
    }

    /**
     * The next of the native ads given for actionId, in turn, or null when there is none.
     */
    public static CMSAd getNativeAdForActionID(Activity activity, String actionId) {
        List<CMSAd> ads = nativeAds.get(actionId);
        if (ads == null || ads.isEmpty()) return null;
        return ads.get(nextNativeAd++ % ads.size());
    }

    public static void nativeAdUsed(Activity activity, String adId) {
        nativeAdsUsed++;
        Log.i("CMSMain", "native ad " + adId + " used, " + nativeAdsUsed + " in all");
    }

    public static boolean shouldRemoveNativeAd() {
        return removeNativeAd;
    }

    // A caller's own calls (a test's or a try's): what the CMS holds.

    public static void setInterstitialAvailable(boolean available) {
        interstitialAvailable = available;
    }

    public static void addNativeAd(String actionId, CMSAd ad) {
        if (!nativeAds.containsKey(actionId)) nativeAds.put(actionId, new ArrayList<CMSAd>());
        nativeAds.get(actionId).add(ad);
    }

    public static void setShouldRemoveNativeAd(boolean remove) {
        removeNativeAd = remove;
    }
}
