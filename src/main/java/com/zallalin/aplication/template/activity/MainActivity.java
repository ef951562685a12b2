/*
 * Screen that offers the live wallpaper actions and can show a native ad from the CMS library in
 * place of a clock panel. The set-wallpaper and edit buttons first offer the CMS an interstitial.
 * If one is taken, the action waits until takeoverADhiddenForActionID reports that ad hidden for
 * the same action ID. Native ads arrive through nativeAvaiableForActionID and nativeDidClick and
 * go to refreshNativeAd; removeNative swaps back, and each path makes one of the ad container and
 * clockCL visible and hides the other. Startup and loading callbacks are forwarded to the
 * LoadingManager singleton.
 */
package com.zallalin.aplication.template.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.kpn.KPNMain;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zallalin.aplication.template.MasterActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.adapters.AdapterWithNative;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.service.MyWallpaperService;
import com.zallalin.aplication.template.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends MasterActivity implements View.OnClickListener {

    /**
     * Visible whenever no native ad is; refreshNativeAd hides it and removeNative restores it.
     */
    private ConstraintLayout clockCL;
    /**
     * Elapsed realtime of the last accepted click on the more-wallpapers or share button, read and
     * written only by isCrazyTesterClickDetected.
     */
    private long mLastClickTime = 0;
    private ConstraintLayout adContainerR;
    private RelativeLayout mustViewR, mustViewLabelR;
    private ImageView adImageI;
    private CMSAutoResizeTextView adTitleT, adButton;
    private RelativeLayout progressImageR;

    /**
     * Image options built in onCreate: RGB_565 uses 2 bytes per pixel, IN_SAMPLE_INT downsamples
     * by whole-number factors, and images are cached on disk but not in memory.
     */
    private DisplayImageOptions options;

    /**
     * Prefix for settings keys: Constants lookups and UIApplication.getColor names append a suffix
     * to it, so "homeAD" + "BgdColor" gives "homeADBgdColor". The bare key is the switch that
     * enables the home native ad.
     */
    static final String nativeType = "homeAD";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Hands the app-start action ID to the loading manager; cmsStarted later passes the same
        // ID.
        LoadingManager.getInstance().onCreate(this, getString(R.string.cms_app_start));
        clockCL = findViewById(R.id.clockCL);
        adContainerR = findViewById(R.id.nativeItemRoot);
        mustViewR = findViewById(R.id.rlMustViewHolder);
        mustViewLabelR = findViewById(R.id.rlMustViewAdLabelHolder);
        adImageI = findViewById(R.id.imgNativeAd);
        adTitleT = findViewById(R.id.txtNativeAdTitle);
        adButton = findViewById(R.id.txtNativeAdButtonTitle);
        progressImageR = findViewById(R.id.progressImage);

        //Lets create options for the ImageLoader
        options = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();

        // The activity listens to all four buttons, and onClick dispatches on the view ID.
        findViewById(R.id.btnSetWallpaper).setOnClickListener(this);
        findViewById(R.id.btnEdit).setOnClickListener(this);
        findViewById(R.id.btnMoreWallpapers).setOnClickListener(this);
        findViewById(R.id.btnShare).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When showInterstitialForActionID returns false, the system live wallpaper chooser
            // opens preselected on MyWallpaperService. When it returns true,
            // takeoverADhiddenForActionID sends the same intent after the ad closes.
            case R.id.btnSetWallpaper:
                // Use CMS
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_set_wallpaper))) {
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
                    startActivity(intent);
                }
                break;
            // Same deferral pattern for the editor, keyed by the cms_edit action ID.
            case R.id.btnEdit:
                // Use CMS
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_edit))) {
                    startActivity(new Intent(this, EditActivity.class));
                }
                break;
            // These two buttons show no interstitial, so a 1.5 s debounce keeps rapid repeat taps
            // from opening several store pages or choosers.
            case R.id.btnMoreWallpapers:
                if (!isCrazyTesterClickDetected()) {
                    moreApps(this);
                }
                break;
            case R.id.btnShare:
                if (!isCrazyTesterClickDetected()) {
                    // Shares a plain-text store link built from this app's package name, with the
                    // app name as the subject.
                    ShareCompat.IntentBuilder.from(this).setText("https://play.google.com/store/apps/details?id=" + getPackageName()).setType("text/plain").setSubject(getString(R.string.app_name)).setChooserTitle("Share...").startChooser();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs here only when the call returns false. Otherwise
        // takeoverADhiddenForActionID finishes the activity once the exit ad is hidden.
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit))) {
            //wanted to leave the app
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //Check if native ad should be removed.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            // Skipped while finishing. Setting the container GONE here lets the next
            // nativeAvaiableForActionID load a fresh ad.
            removeNative();
        }
    }


    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // The last argument is true only when the showLoadingAfterCMSRestart value is "YES", in
        // any letter case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start), Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES"));
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        // Both the available and the unavailable callback end the loading phase and then start
        // KPNMain, so what follows does not depend on whether an interstitial exists.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();

        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();

        KPNMain.INSTANCE.start(this);
    }

    //    MARK: CMS Native Ad
    private void refreshNativeAd(CMSAd mCmsAd) {
        // A null ad means there is nothing to show, so the else branch falls back to the clock.
        if (mCmsAd != null) {
            adTitleT.setText(AdapterWithNative.formatTitleText(mCmsAd.getName()));
            adButton.setText(mCmsAd.getCallToAction());

            // Colors are looked up by key; for example nativeType + "TitleColor" becomes
            // "homeADTitleColor".
            adContainerR.setBackgroundColor(UIApplication.getColor(nativeType + "BgdColor"));
            adTitleT.setTextColor(UIApplication.getColor(nativeType + "TitleColor"));

            final GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            // The eight values are the x and y radii of the four corners, each 5 dp. On a 480 dpi
            // screen convertDpToPixel(5) is 5 * 480 / 160 = 15 px.
            if (Constants.getInstance().getValue(nativeType + "CtaRadius").equalsIgnoreCase("YES"))
                shape.setCornerRadii(new float[]{AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this), AdapterWithNative.convertDpToPixel(5, this)});
            shape.setColor(UIApplication.getColor(nativeType + "CtaBgdColor"));
            // Optional 3 dp border, truncated to whole pixels by the int cast: at 420 dpi, 3 * 420
            // / 160 = 7.875 becomes 7 px.
            if (Constants.getInstance().getValue(nativeType + "CtaStroke").equalsIgnoreCase("YES"))
                shape.setStroke((int) AdapterWithNative.convertDpToPixel(3, this), UIApplication.getColor(nativeType + "CtaStrokeColor"));
            adButton.setTextColor(UIApplication.getColor(nativeType + "CtaTextColor"));
            adButton.setBackgroundDrawable(shape);

            // The image stays INVISIBLE under the progress overlay until loading completes. On
            // failure or cancel only the overlay is hidden, so the image stays invisible.
            ImageLoader.getInstance().displayImage(mCmsAd.splashHorizontalLink(), adImageI, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    progressImageR.setVisibility(View.VISIBLE);
                    adImageI.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    progressImageR.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progressImageR.setVisibility(View.GONE);
                    adImageI.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progressImageR.setVisibility(View.GONE);
                }
            });

            // Cleared first because this method runs again after every ad click, and must-include
            // views would otherwise pile up.
            mustViewR.removeAllViews();
            View mustView = mCmsAd.mustIncludeView(this);
            List<View> mViews = new ArrayList<>();
            mViews.add(adTitleT);
            mViews.add(adButton);
            mViews.add(adImageI);
            // Title, CTA and image are registered as the ad's clickable views inside the
            // container.
            mCmsAd.registerViewForInteraction(this, adContainerR, mViews);
            if (mustView != null)
                mustViewR.addView(mustView);

            // Reports the ad as shown, then swaps it in. clockCL becomes INVISIBLE rather than
            // GONE, so it keeps its layout space.
            CMSMain.nativeAdUsed(this, mCmsAd.getAdID());
            adContainerR.setVisibility(View.VISIBLE);
            clockCL.setVisibility(View.INVISIBLE);
        } else {
            removeNative();
        }
    }

    /**
     * nativeAvaiableForActionID checks for GONE (not INVISIBLE) on the container before it loads
     * another ad.
     */
    private void removeNative() {
        adContainerR.setVisibility(View.GONE);
        clockCL.setVisibility(View.VISIBLE);
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);

        // Loads an ad only when the homeAD switch is exactly "YES" and no ad is on screen, so
        // later availability callbacks do not replace a showing ad.
        if (Constants.getInstance().getValue(nativeType) != null && Constants.getInstance().getValue(nativeType).equals("YES") && adContainerR.getVisibility() == View.GONE) {
            refreshNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
        }
    }

    @Override
    public void nativeDidClick(String adId) {
        super.nativeDidClick(adId);

        // After a click the ad is refreshed without conditions; if the CMS returns none,
        // refreshNativeAd falls back to the clock.
        refreshNativeAd(CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native)));
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        // Runs when a takeover ad closes. The action ID selects which action deferred by onClick
        // or onBackPressed to run now; an ID matching none of the three does nothing here.
        super.takeoverADhiddenForActionID(actionId);

        //Perform desiered body IN THIS METHOD IF AD IS LOADED
        if (actionId.equals(getString(R.string.cms_app_exit))) {
            //wanted to leave the app
            finish();
        } else if (actionId.equalsIgnoreCase(getString(R.string.cms_set_wallpaper))) {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
            startActivity(intent);
        } else if (actionId.equalsIgnoreCase(getString(R.string.cms_edit))) {
            startActivity(new Intent(this, EditActivity.class));
        }
    }


    /**
     * Opens the publisher search in the store app via a market URI. If starting it throws, for
     * example when no app handles market links, the same intent is retried with the web search
     * URL, and a toast appears only if both attempts fail.
     */
    private void moreApps(Activity activity) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("market://search?q=pub:" + activity.getResources().getString(R.string.moreAppsChannel)));
        try {
            activity.startActivity(i);
        } catch (Exception e) {
            try {
                i.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + activity.getResources().getString(R.string.moreAppsChannel)));
                activity.startActivity(i);
            } catch (Exception ex) {
                Toast.makeText(this, getString(R.string.gp_error), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Returns true, without updating mLastClickTime, within 1500 ms of the last accepted click.
     * Example: after a click accepted at 10000 ms, a tap at 11000 ms (difference 1000) is
     * rejected, and a tap at 11600 ms (1600) is accepted and becomes the new reference.
     */
    private boolean isCrazyTesterClickDetected() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }




}
