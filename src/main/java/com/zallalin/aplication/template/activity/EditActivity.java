/*
 * Lets the user style an analog clock over a background and save the choices: onCreate loads the
 * saved settings from PreferencesManager and draws them, the header and option lists drive
 * refreshOptions and applyStyle, which change the fields and the preview, and onClick writes the
 * fields back. mObjectList is shared with OptionsAdapter, and setData rebuilds it in place with
 * option indices plus full-row ad placeholders at the spots in nativePositions. Ad callbacks later
 * swap those placeholders between NativeAdItem and EmptyItem. While the screen is resumed, a
 * Handler loop turns the hands to the current time every five seconds.
 */
package com.zallalin.aplication.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kpn.KPNMain;
import com.zallalin.aplication.template.MasterActivity;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.adapters.AdapterWithNative;
import com.zallalin.aplication.template.adapters.HeaderAdapter;
import com.zallalin.aplication.template.adapters.OptionsAdapter;
import com.zallalin.aplication.template.customComponents.MyCustomLayoutManager;
import com.zallalin.aplication.template.helpers.LoadingManager;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ExifUtil;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditActivity extends MasterActivity implements View.OnClickListener {

    private static final String nativeType = "editAD";
    private ConstraintLayout imgBg;
    private ImageView imgFace;
    private ImageView imgDigits;
    private ImageView imgBigHand;
    private ImageView imgSmallHand;

    private RecyclerView recyclerHeader;
    private RecyclerView recyclerOptions;
    private OptionsAdapter optionsAdapter;

    /**
     * Indices in mObjectList that hold ad placeholders; setData rebuilds them and removeNative,
     * nativeAdAdded and nativeAvaiableForActionID read them.
     */
    private ArrayList<Integer> nativePositions = new ArrayList<>();
    /**
     * Backing list handed to OptionsAdapter; Integer entries are option indices for the current
     * tab, the rest are ad placeholders.
     */
    private ArrayList<Object> mObjectList = new ArrayList<>();

    /**
     * Set once an ad is reported ready, so later rebuilds put NativeAdItem rather than EmptyItem
     * in the placeholder slots.
     */
    private boolean nativeAvailable = false;
    private boolean nativeInThisTab = false;

    /**
     * size is the clock scale in tenths (8 means 0.8); pos is -1 top, 0 middle, 1 bottom; bg_image
     * 0 means a photo the user picked.
     */
    private int bg_image, bg_color, face, digits, hands, size, pos;
    private boolean useBgImage;
    private ConstraintLayout clockCL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);


        imgBg = findViewById(R.id.root);
        clockCL = findViewById(R.id.clockCL);
        imgFace = findViewById(R.id.imgFace);
        imgDigits = findViewById(R.id.imgDigits);
        imgBigHand = findViewById(R.id.imgBigHand);
        imgSmallHand = findViewById(R.id.imgSmallHand);

        recyclerHeader = findViewById(R.id.recyclerHeader);
        recyclerOptions = findViewById(R.id.recyclerOptions);

        recyclerHeader.setLayoutManager(new MyCustomLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerOptions.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerHeader.setHasFixedSize(true);

        ((GridLayoutManager) recyclerOptions.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With five columns, ad placeholders take a whole row and each option takes one
                // cell.
                return (mObjectList.get(position) instanceof AdapterWithNative.NativeAdItem || mObjectList.get(position) instanceof AdapterWithNative.EmptyItem) ? 5 : 1;
            }
        });

        // The list must be filled before OptionsAdapter gets it, because the adapter is given this
        // same list object.
        setData(Constants.PICTURE);

        recyclerHeader.setAdapter(new HeaderAdapter(this));
        optionsAdapter = new OptionsAdapter(this, R.layout.native_ad_small, mObjectList);
        recyclerOptions.setAdapter(optionsAdapter);
        findViewById(R.id.btnSave).setOnClickListener(this);

        // Saved values or their defaults; onClick writes them back under the same keys.
        useBgImage = PreferencesManager.getInstance(this).getBooleanValue("clock_use_bg_image", true);
        bg_image = PreferencesManager.getInstance(this).getIntValue("clock_bg_image", 1);
        bg_color = PreferencesManager.getInstance(this).getIntValue("clock_bg_color", 0);
        face = PreferencesManager.getInstance(this).getIntValue("clock_face", 0);
        digits = PreferencesManager.getInstance(this).getIntValue("clock_digits", 0);
        hands = PreferencesManager.getInstance(this).getIntValue("clock_hands", 0);
        size = PreferencesManager.getInstance(this).getIntValue("clock_size", 8);
        pos = PreferencesManager.getInstance(this).getIntValue("clock_position", 0);

        if (useBgImage) {
            if (bg_image == 0) {
                // bg_image 0 means a picked photo, which saveInCache stored as temp.png in the
                // cache directory on an earlier save.
                String fileName = "temp.png";
                String cachedLocation = getApplicationContext().getCacheDir().toString() + File.separator + fileName;
                imgBg.setBackground(Drawable.createFromPath(cachedLocation));
            } else {
                imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(bg_image));
            }
        } else {
            imgBg.setBackgroundColor(bg_color);
        }

        imgFace.setImageResource(Constants.getInstance().faceIds.get(face));
        imgDigits.setImageResource(Constants.getInstance().digitsIds.get(digits));

        imgBigHand.setImageResource(Constants.getInstance().bighandIds.get(hands));
        imgSmallHand.setImageResource(Constants.getInstance().smallhandIds.get(hands));

        // For example, the default size of 8 scales every clock layer to 0.8.
        scaleImages((float) (size * 0.1));

        // Deferred until after layout, because setClockPosition uses clockCL.getHeight(), which is
        // 0 before the view is measured.
        clockCL.post(new Runnable() {
            @Override
            public void run() {
                setClockPosition(pos);
            }
        });

        // After one second the header list scrolls to its last item, then half a second later back
        // to the first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                recyclerHeader.smoothScrollToPosition(recyclerHeader.getAdapter().getItemCount() - 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerHeader.smoothScrollToPosition(0);
                    }
                }, 500);
            }
        }, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                PreferencesManager.getInstance(this).setBooleanValue("clock_use_bg_image", useBgImage);
                PreferencesManager.getInstance(this).setIntValue("clock_bg_image", bg_image);
                PreferencesManager.getInstance(this).setIntValue("clock_bg_color", bg_color);
                PreferencesManager.getInstance(this).setIntValue("clock_face", face);
                PreferencesManager.getInstance(this).setIntValue("clock_digits", digits);
                PreferencesManager.getInstance(this).setIntValue("clock_hands", hands);
                PreferencesManager.getInstance(this).setIntValue("clock_size", size);
                PreferencesManager.getInstance(this).setIntValue("clock_position", pos);

                // A picked photo is only written to the cache on save; the copy is decoded again
                // from filePath and turned by ExifUtil.rotateBitmap first.
                if (useBgImage && !this.filePath.isEmpty()) {
                    Bitmap bmp = BitmapFactory.decodeFile(this.filePath);
                    Bitmap rotatedBmp = ExifUtil.rotateBitmap(this.filePath, bmp);
                    saveInCache(this, rotatedBmp);
                }

                // If an interstitial is shown, the screen stays open until
                // takeoverADhiddenForActionID gets the save action and finishes it.
                if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_save))) {
                    finish();
                }
                break;
        }
    }

    private Handler handler = new Handler();
    /**
     * Repeats every 5 seconds; onResume starts it and onPause removes it, so it only runs while
     * the screen is visible.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            showTime();
            handler.postDelayed(this, 5000);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        handler.post(timeRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(timeRunnable);
    }

    @Override
    public void onBackPressed() {
        if (!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_back_to_main))) {
            finish();
        }
    }

    /**
     * Appends the option indices 0..n-1 for the tab and sets nativeInThisTab from that tab's
     * config flag; an unknown tab adds nothing and leaves the flag unchanged.
     */
    private void addOptions(int headerOption) {
        // This local shadows the clock size field.
        int size = 0;

        switch (headerOption) {
            case Constants.PICTURE:
                size = Constants.getInstance().bgPrevieIds.size();
                nativeInThisTab = Constants.getInstance().getValue("pictureTab").equals("YES");
                break;

            case Constants.BG_COLOR:
                size = Constants.getInstance().colors.size();
                nativeInThisTab = Constants.getInstance().getValue("bgcolorTab").equals("YES");
                break;

            case Constants.FACE:
                size = Constants.getInstance().faceIds.size();
                nativeInThisTab = Constants.getInstance().getValue("faceTab").equals("YES");
                break;

            case Constants.DIGITS:
                size = Constants.getInstance().digitsPreviewIds.size();
                nativeInThisTab = Constants.getInstance().getValue("digitsTab").equals("YES");
                break;

            case Constants.HANDS:
                size = Constants.getInstance().handsPreviewIds.size();
                nativeInThisTab = Constants.getInstance().getValue("handsTab").equals("YES");
                break;

            case Constants.SIZE:
                size = Constants.getInstance().sizes.size();
                nativeInThisTab = Constants.getInstance().getValue("sizeTab").equals("YES");
                break;

            case Constants.POSITION:
                size = Constants.getInstance().positions.size();
                nativeInThisTab = Constants.getInstance().getValue("positionTab").equals("YES");
                break;
        }

        for (int i = 0; i < size; i++) {
            mObjectList.add(i);
        }
    }

    private static final int PICK_PHOTO_REQ_CODE = 10;

    /**
     * Rebuilds mObjectList in place. Ad slots start at index 5 and repeat every 16, so each ad row
     * is followed by three full rows of five options. With 40 options the slots are 5, 21 and 37.
     * They are inserted in ascending order, so each later insert leaves the earlier slots where
     * they are.
     */
    private void setData(int headerOption) {
        nativePositions.clear();
        mObjectList.clear();

        addOptions(headerOption);

        if (Constants.getInstance().getValue(EditActivity.nativeType) != null && Constants.getInstance().getValue(EditActivity.nativeType).equals("YES") && nativeInThisTab) {
            int step = 16;
            // The bound uses the list size before any slot is added, and pos <= size lets a slot
            // fall exactly at the end of the list.
            for (int pos = 5; pos <= mObjectList.size(); pos += step) {
                nativePositions.add(pos);
            }

            for (int i = 0; i < nativePositions.size(); i++) {
                mObjectList.add(nativePositions.get(i), nativeAvailable ? new AdapterWithNative.NativeAdItem() : new AdapterWithNative.EmptyItem());
            }
        }
    }

    /**
     * Called when a header tab is chosen: it rebuilds the list, tells the adapter the tab, and
     * jumps to the top.
     */
    public void refreshOptions(int headerOption) {
        setData(headerOption);
        optionsAdapter.setHeaderOption(headerOption);
        recyclerOptions.scrollToPosition(0);
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * position is the index of the tapped option in the current tab, taken from the Integer
     * entries in mObjectList.
     */
    public void applyStyle(int option, int position) {
        switch (option) {
            case Constants.PICTURE:

                // Option 0 opens GalleryActivity; its result reaches onActivityResult.
                if (position == 0) {
                    Intent intent = new Intent(this, GalleryActivity.class);
                    startActivityForResult(intent, PICK_PHOTO_REQ_CODE);
                } else {
                    useBgImage = true;
                    bg_image = position;
                    imgBg.setBackgroundResource(Constants.getInstance().bgIds.get(position));
                }
                break;

            case Constants.BG_COLOR:
                useBgImage = false;
                bg_color = Constants.getInstance().getColor(position);
                imgBg.setBackgroundColor(bg_color);
                break;

            case Constants.FACE:
                face = position;
                imgFace.setImageResource(Constants.getInstance().faceIds.get(position));
                break;

            case Constants.DIGITS:
                digits = position;
                imgDigits.setImageResource(Constants.getInstance().digitsIds.get(position));
                break;

            case Constants.HANDS:
                hands = position;
                imgBigHand.setImageResource(Constants.getInstance().bighandIds.get(position));
                imgSmallHand.setImageResource(Constants.getInstance().smallhandIds.get(position));
                break;

            case Constants.SIZE:
                // The scale is reversed, so option 0 gives size 10 (scale 1.0) and option 2 gives
                // size 8.
                size = 10 - position;

                // Runs after size is updated, so the offset uses the new size.
                setClockPosition(pos);
                scaleImages((float) (size * 0.1));
                break;

            case Constants.POSITION:
                // Only options 0, 2 and 4 change pos; any other option reapplies the current
                // position.
                if (position == 0) {
                    pos = -1; //top
                } else if (position == 2) {
                    pos = 0; //middle
                } else if (position == 4) {
                    pos = 1; //bot
                }

                setClockPosition(pos);
                break;
        }
    }

    private void scaleImages(float size) {
        imgFace.setScaleX(size);
        imgFace.setScaleY(size);
        imgDigits.setScaleX(size);
        imgDigits.setScaleY(size);
        imgBigHand.setScaleX(size);
        imgBigHand.setScaleY(size);
        imgSmallHand.setScaleX(size);
        imgSmallHand.setScaleY(size);
    }

    /**
     * Moves the clock by its height divided by size/1.6. For a 1000 px clock at size 8 that is
     * 1000/5 = 200 px; at size 10 it is 160 px. Other values leave the translation unchanged.
     */
    private void setClockPosition(int position) {
        switch (position) {
            case -1: // top
                clockCL.setTranslationY((float) (-clockCL.getHeight() / (size / 1.6)));
                break;
            case 0: // middle
                clockCL.setTranslationY(0);
                break;
            case 1: // bot
                clockCL.setTranslationY((float) (clockCL.getHeight() / (size / 1.6)));
                break;
        }
    }

    /**
     * Turns the hands 30 degrees per hour plus half a degree per minute, and 6 degrees per minute.
     * At 15:30 the hour becomes 3, so the hour hand is at 90 + 15 = 105 and the minute hand at
     * 180. The integer division drops fractions, so 15 minutes adds 7 degrees, not 7.5.
     */
    private void showTime() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // Hours 0 and 12 are both left as they are and give 0 or 360 degrees, which point the same
        // way.
        if (hour > 12) hour -= 12;

        int minutes = c.get(Calendar.MINUTE);

        int hourHandDegree = (hour) * 30 + (minutes) * 30 / 60;
        int minuteHandDegree = (minutes) * 6;

        imgSmallHand.setRotation(hourHandDegree);
        imgBigHand.setRotation(minuteHandDegree);
    }


    /**
     * File path of the last photo picked in this screen; it stays empty until a pick decodes
     * successfully.
     */
    private String filePath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_PHOTO_REQ_CODE && resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            // GalleryActivity builds the Uri from a plain file path, so getPath gives that path
            // back.
            String path = selectedImage.getPath();
            Bitmap bitmap = ExifUtil.rotateBitmap(path, BitmapFactory.decodeFile(path));
            // A photo that fails to decode leaves the background and filePath unchanged.
            if (bitmap != null) {
                filePath = path;
                imgBg.setBackground(new BitmapDrawable(getResources(), bitmap));
                bg_image = 0;
                useBgImage = true;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When the screen is only hidden and CMSMain asks for it, the ad slots become EmptyItem.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNative();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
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
    public void startInterstitialAvaiableForActionID(String actionId) {
        LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String errorMsg) {
        LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        KPNMain.INSTANCE.start(this);
    }

    @Override
    public void nativeDidClick(String nativeID) {
        super.nativeDidClick(nativeID);
        if (optionsAdapter != null) {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    //Helping functions.......
    private void removeNative() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mObjectList.size() > nativePositions.get(i)) {
                mObjectList.set(nativePositions.get(i), new AdapterWithNative.EmptyItem());
            }
        }
        if (optionsAdapter != null) {
            optionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when every slot already holds NativeAdItem; with no slots it also returns
     * true (0 == 0).
     */
    private boolean nativeAdAdded() {
        int numberOfNativeAd = 0;
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mObjectList.get(nativePositions.get(i)) instanceof AdapterWithNative.NativeAdItem) {
                numberOfNativeAd += 1;
            }
        }
        return numberOfNativeAd == nativePositions.size();
    }

    //---------------------------------NATIVE-------------------------------------------------
    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);
        nativeAvailable = true;
        // Swaps the current placeholders to NativeAdItem after 500 ms, one notifyItemChanged per
        // slot, unless all of them are already NativeAdItem.
        if (Constants.getInstance().getValue(EditActivity.nativeType) != null && Constants.getInstance().getValue(EditActivity.nativeType).equals("YES") && !nativeAdAdded()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < nativePositions.size(); i++) {
                        if (mObjectList.size() > nativePositions.get(i)) {
                            mObjectList.set(nativePositions.get(i), new AdapterWithNative.NativeAdItem());
                            optionsAdapter.notifyItemChanged(nativePositions.get(i));
                        }
                    }
                }
            }, 500);
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);
        // Closes the screen once an interstitial started by back or save is dismissed.
        if (actionId.equals(getString(R.string.cms_back_to_main)) || actionId.equals(getString(R.string.cms_save))) {
            finish();
        }
    }

    /**
     * Writes the bitmap at quality 80 to temp.png in the cache directory, the file onCreate reads
     * when bg_image is 0. Errors are printed, and the name is returned either way.
     */
    public String saveInCache(Activity mActivity, Bitmap bmp) {
        String fileName = "temp.png";
        try {
            File cachePath = new File(mActivity.getCacheDir(), fileName);
            FileOutputStream fileOutputStream = new FileOutputStream(cachePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileName;
    }
}
