/*
 * Shows a photo picker view in single-pick mode and, when the user taps a Photo, returns its file
 * path as the result Uri and closes, which EditActivity receives in onActivityResult. Styling for
 * the ad items in the picker comes from config values and is applied together with the view setup
 * 50 ms after onCreate. Permission results, ad availability and ad clicks are passed on to the
 * picker view. Of the listener callbacks, only itemClick does anything.
 */
package com.zallalin.aplication.template.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.MasterAppCompatActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.utils.Constants;

import me.crosswall.photo.pick.PickConfig;
import me.crosswall.photo.pick.adapter.ThumbPhotoAdapter;
import me.crosswall.photo.pick.model.NativeSettings;
import me.crosswall.photo.pick.model.Photo;
import me.crosswall.photo.pick.views.CustomPickPhotoView;

public class GalleryActivity extends MasterAppCompatActivity implements ThumbPhotoAdapter.IItemsListener {

    CustomPickPhotoView customGallery;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        customGallery = findViewById(R.id.customImagePickerView);
        NativeSettings mNativeSettings = new NativeSettings(this);
        // Config colors are stored without the leading '#'; Color.parseColor throws
        // IllegalArgumentException if a value is not a valid color string.
        mNativeSettings.setNativeBgdColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeGalleryBgdColor")));
        mNativeSettings.setNativeTitleColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeGalleryTitleColor")));
        mNativeSettings.setNativeCtaTextColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeGalleryCtaTextColor")));
        mNativeSettings.setNativeCtaBgdColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeGalleryCtaBgdColor")));
        mNativeSettings.setNativeCtaStroke(Constants.getInstance().getValue("nativeGalleryCtaStroke").equalsIgnoreCase("YES"));
        mNativeSettings.setNativeCtaStrokeColor(Color.parseColor("#" + Constants.getInstance().getValue("nativeGalleryCtaStrokeColor")));
        mNativeSettings.setNativeCtaRadius(Constants.getInstance().getValue("nativeGalleryCtaRadius").equalsIgnoreCase("YES"));

        // Setup and ad styling run on the main thread 50 ms after onCreate returns, using the
        // mNativeSettings built above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                customGallery.setup(CustomPickPhotoView.TYPE.GALLERY_WITH_IMAGES, null, R.layout.gallery_item, 4, PickConfig.MODE_SINGLE_PICK, 1, true, -1, -1, 0, 7, 2);
                customGallery.setNativeSettings(mNativeSettings);
            }
        }, 50);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (customGallery != null) {
            // A hidden but still running screen clears its picker ads when CMSMain asks for it; a
            // finishing screen stops the picker instead.
            if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
                customGallery.refreshNativeAds(false, null);
            } else if (isFinishing()) {
                customGallery.stop();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker view gets the permission results so it can react to what was granted.
        if (customGallery != null)
            customGallery.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void dataReady() {
    }

    @Override
    public void allSelected() {
    }

    @Override
    public void allSelectedFromResources() {
    }

    @Override
    public void allSelectedFromGallery() {
    }

    @Override
    public void itemSelected(Object o) {
    }

    @Override
    public void itemDeselected(Object o) {
    }

    @Override
    public void itemSingleClicked(Object o) {
    }

    @Override
    public void itemNumOverflow(Object o) {
    }

    @Override
    public void itemMaxReached(Object o) {
    }

    @Override
    public void itemClick(Object o) {
        // Only Photo items end the pick; the Uri is built from the photo's path, and EditActivity
        // turns it back into a file path with getPath.
        if (o instanceof Photo) {
            setResult(RESULT_OK, new Intent().setData(Uri.parse(((Photo) o).getPath())));
            finish();
        }
    }

    //CMS
    @Override
    public void cmsStarted() {
        super.cmsStarted();
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.cms_app_start),
                Constants.getInstance().getValue("showLoadingAfterCMSRestart").equalsIgnoreCase("YES")
        );
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        // Ads are shown in the picker only for the cms_native action, compared ignoring case, and
        // only when the nativeGallery config value is "YES".
        if (actionId.equalsIgnoreCase(getString(R.string.cms_native)) && Constants.getInstance().getValue("nativeGallery") != null && Constants.getInstance().getValue("nativeGallery").equals("YES")) {
            customGallery.refreshNativeAds(true, actionId);
        }
    }

    @Override
    public void nativeDidClick(String nativeID) {
        // Passes the click to the picker view, which must already exist here.
        customGallery.onNativeClick(nativeID);
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        // Both the available and unavailable cases update LoadingManager and then start KPNMain
        // the same way.
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String errorMsg) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }
}
