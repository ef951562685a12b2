/*
 * Robolectric tests of the home screen: each launches MainActivity, lets the main looper run
 * through CMSMain's delayed answers, taps buttons and checks the intent started, the loading
 * overlay, dialogs, toasts and the native ad slot. Time moves only through answers(), in steps of
 * CMSMain.ANSWER_DELAY_MS (500 ms). A session start gets cmsStarted after one step, and the start
 * interstitial outcome plus native ads after two. CMSMain state a test sets goes in before
 * launch(), and nextStarted() consumes each recorded intent.
 */
package com.zallalin.aplication.template.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.service.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /** Launches the home screen and waits for the CMS's answers (taps count from 1.5 s on). */
    private void launch() {
        // setup() runs create through resume, so CMSMain sees the start and schedules its first
        // answer.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        answers(3);
    }

    private static void answers(int count) {
        // Advances the paused main looper's clock by count × 500 ms and runs each task falling
        // due; for example, answers(2) reaches the 1000 ms outcome.
        ShadowLooper.idleMainLooper(count * CMSMain.ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private static void closeInterstitial() {
        // The dismiss listener that sends takeoverADhiddenForActionID is delivered by a posted
        // message, so the looper must run after dismiss.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started intent, or null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean loadingShown() {
        // The content frame's first child is the home layout; any further child is read as the
        // loading overlay.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() > 1;
    }

    private static int kpnStarts() {
        // KPNMain.start logs once under this tag, so the entry count is the number of starts.
        return ShadowLog.getLogsForTag("KPNMain").size();
    }

    private void assertWallpaperChooser(Intent intent) {
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, MyWallpaperService.class), intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void loadingCoversTheHomeScreenUntilTheStartInterstitialOutcome() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        assertTrue(loadingShown());
        answers(1);
        assertTrue(loadingShown());
        answers(1);
        // At 1000 ms the start interstitial outcome arrives (unavailable, since none was set), the
        // overlay goes and KPNMain starts.
        assertFalse(loadingShown());
        assertEquals(1, kpnStarts());

        // Back from the background: the CMS session restarts and the loading screen shows again.
        controller.pause().stop().restart().start().resume();
        answers(1);
        assertTrue(loadingShown());
        answers(1);
        assertFalse(loadingShown());
        assertEquals(2, kpnStarts());
    }

    @Test
    public void setWallpaperOpensTheLiveWallpaperChooserWithThisService() {
        launch();
        tap(R.id.btnSetWallpaper);
        assertWallpaperChooser(nextStarted());
    }

    @Test
    public void editOpensTheEditScreen() {
        launch();
        tap(R.id.btnEdit);
        assertEquals(EditActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void withAnInterstitialEachActionWaitsUntilItCloses() {
        // Every show call of CMSMain now puts up a dialog and returns true, so each action waits
        // for takeoverADhiddenForActionID.
        CMSMain.setInterstitialAvailable(true);
        launch();
        tap(R.id.btnSetWallpaper);
        assertNull(nextStarted());
        closeInterstitial();
        assertWallpaperChooser(nextStarted());

        tap(R.id.btnEdit);
        assertNull(nextStarted());
        closeInterstitial();
        assertEquals(EditActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Back shows the exit interstitial; finishing waits until it is dismissed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        closeInterstitial();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreWallpapersOpensTheStoreSearchAndIgnoresAQuickSecondTap() {
        launch();
        tap(R.id.btnMoreWallpapers);
        assertEquals(Uri.parse("market://search?q=pub:" + activity.getString(R.string.moreAppsChannel)), nextStarted().getData());
        tap(R.id.btnMoreWallpapers);
        // A second tap straight after is dropped; one made 1.5 s later is taken again.
        assertNull(nextStarted());
        answers(3);
        tap(R.id.btnMoreWallpapers);
        assertEquals("market", nextStarted().getData().getScheme());
    }

    @Test
    public void moreWallpapersFallsBackToTheWebLinkThenToTheError() {
        launch();
        // With checkActivities on, startActivity throws for any intent nothing resolves, so both
        // the market and web links fail and only the gp_error toast shows.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.btnMoreWallpapers);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.gp_error), ShadowToast.getTextOfLatestToast());

        Uri web = Uri.parse("http://play.google.com/store/search?q=pub:" + activity.getString(R.string.moreAppsChannel));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web search intent resolves, so the market attempt still fails and the activity
        // falls back to this link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        answers(3);
        tap(R.id.btnMoreWallpapers);
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void shareOpensAChooserWithThisAppsStoreLink() {
        launch();
        tap(R.id.btnShare);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.zallalin.aplication.template", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backClosesTheApp() {
        launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNativeAdTakesTheClockSlotAndAClickBringsTheNextOne() {
        String nativeId = "native";
        // Both ads share one action ID, so the answer at 1000 ms announces it and the activity
        // fills the slot with the first.
        CMSMain.addNativeAd(nativeId, new CMSAd("1", "A title of twenty-five", "Install", null, null));
        CMSMain.addNativeAd(nativeId, new CMSAd("2", "Second ad", "Open", null, null));
        launch();

        View ad = activity.findViewById(R.id.nativeItemRoot);
        TextView title = activity.findViewById(R.id.txtNativeAdTitle);
        TextView cta = activity.findViewById(R.id.txtNativeAdButtonTitle);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clockCL).getVisibility());
        // The 22-character name is cut to its first 20 characters plus an ellipsis.
        assertEquals("A title of twenty-fi\u2026", title.getText().toString());
        assertEquals("Install", cta.getText().toString());
        assertEquals(UIApplication.getColor("homeADBgdColor"), ((ColorDrawable) ad.getBackground()).getColor());
        assertEquals(UIApplication.getColor("homeADTitleColor"), title.getCurrentTextColor());
        assertEquals(UIApplication.getColor("homeADCtaTextColor"), cta.getCurrentTextColor());

        // The click reaches the activity as nativeDidClick; getNativeAdForActionID hands the ads
        // out in turn, so the slot now shows the second.
        cta.performClick();
        assertEquals("Second ad", title.getText().toString());

        // With shouldRemoveNativeAd true, stopping hides the ad and gives the clock its place
        // back.
        CMSMain.setShouldRemoveNativeAd(true);
        controller.pause().stop();
        assertEquals(View.GONE, ad.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clockCL).getVisibility());
    }
}
