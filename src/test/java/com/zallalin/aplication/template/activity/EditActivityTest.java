/*
 * Drives the edit screen as a user would, on Robolectric's paused main looper, whose clock moves
 * only when a test idles it. Each test reaches EditActivity through the home screen's Edit button
 * and taps tabs and grid cells. It then checks the preview views, the stored preferences and the
 * ad rows against what it put into CMSMain. Drawables are compared by the resource id Robolectric
 * records when it inflates them.
 */
package com.zallalin.aplication.template.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    private ActivityController<EditActivity> controller;
    private EditActivity activity;
    /**
     * Built on the same Application object that the activities run in, so PreferencesManager gives
     * the test and the screens one instance and one file.
     */
    private final PreferencesManager preferences = PreferencesManager.getInstance(RuntimeEnvironment.getApplication());

    /** Opens the edit screen as the home screen's Edit button does. */
    static ActivityController<EditActivity> openEdit() {
        // Static so that GalleryActivityTest reaches the edit screen the same way. Idling for
        // twice the CMS answer delay lets the home screen's CMS answers arrive before Edit is
        // tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2 * CMSMain.ANSWER_DELAY_MS);
        main.findViewById(R.id.btnEdit).performClick();
        // Nothing is idled after setup, so a test's first idle counts from the moment the edit
        // screen resumed.
        return Robolectric.buildActivity(EditActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private void open() {
        controller = openEdit();
        activity = controller.get();
    }

    /**
     * Runs every main-looper task that falls due while the clock moves forward by millis.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    private View cell(int recycler, int position) {
        // Gives null for a position that is not laid out, hence the scroll and the idles in
        // choose.
        return ((RecyclerView) activity.findViewById(recycler)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a category tab, then an option of its grid (-1: none). */
    private void choose(int tab, int option) {
        ((RecyclerView) activity.findViewById(R.id.recyclerHeader)).scrollToPosition(tab - 1);
        // Tabs count from 1 in Constants but sit from 0 in the strip, so FACE is at position 2.
        // The idle lets the scroll lay out that cell.
        idle(100);
        cell(R.id.recyclerHeader, tab - 1).performClick();
        idle(100);
        if (option < 0) return;
        // Tabs before SIZE have picture cells, and SIZE and the tabs after it have text cells, so
        // the tap goes to whichever view the cell holds.
        cell(R.id.recyclerOptions, option).findViewById(tab < Constants.SIZE ? R.id.image : R.id.text).performClick();
        idle(100);
    }

    private int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    private int res(int id) {
        View view = activity.findViewById(id);
        // Image views hold the picture as their drawable; root holds it as its background.
        return res(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground());
    }

    private int res(int recycler, int position) {
        return res(((ImageView) cell(recycler, position).findViewById(R.id.image)).getDrawable());
    }

    private int background() {
        return ((ColorDrawable) activity.findViewById(R.id.root).getBackground()).getColor();
    }

    private boolean highlighted(int option) {
        TextView text = cell(R.id.recyclerOptions, option).findViewById(R.id.text);
        return text.getCurrentTextColor() == UIApplication.getColor("optionSelectedColor");
    }

    /** The hands' angles for now (hours 13-23 as 1-11) and as shown. */
    private float[][] handAngles() {
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY), minute = now.get(Calendar.MINUTE);
        hour = hour > 12 ? hour - 12 : hour;
        // Example: at 15:47 the hour becomes 3. The small hand is 3 x 30 + 47 / 2 = 90 + 23 = 113
        // degrees, since integer division drops the half degree. The big hand is 47 x 6 = 282.
        return new float[][]{{hour * 30 + minute / 2, minute * 6},
                {activity.findViewById(R.id.imgSmallHand).getRotation(), activity.findViewById(R.id.imgBigHand).getRotation()}};
    }

    @Test
    public void showsTheSavedDesignWithTheHandsAtTheTimeWhileInFront() {
        // Stored indexes count from 0 while drawables are numbered from 1: face 1 shows face2,
        // digits 2 shows digits3, and hands 1 shows the second pair.
        preferences.setBooleanValue("clock_use_bg_image", false);
        preferences.setIntValue("clock_bg_color", 0xFF2196F3);
        preferences.setIntValue("clock_face", 1);
        preferences.setIntValue("clock_digits", 2);
        preferences.setIntValue("clock_hands", 1);
        preferences.setIntValue("clock_size", 6);
        preferences.setIntValue("clock_position", 1);
        open();

        assertEquals(0xFF2196F3, background());
        assertEquals(R.drawable.face2, res(R.id.imgFace));
        assertEquals(R.drawable.digits3, res(R.id.imgDigits));
        assertEquals(R.drawable.hand_big2, res(R.id.imgBigHand));
        assertEquals(R.drawable.hand_small2, res(R.id.imgSmallHand));
        assertEquals(0.6f, activity.findViewById(R.id.imgFace).getScaleX(), 0.001f);
        View clock = activity.findViewById(R.id.clockCL);
        assertTrue(clock.getHeight() > 0);
        // The expected shift is the clock's height divided by size / 1.6, downward for position 1.
        // Size 6 gives 3.75, so a 750-pixel clock moves 200 pixels.
        assertEquals(clock.getHeight() / (6 / 1.6), clock.getTranslationY(), 0.5);

        // Redrawn every 5 s, to the time just before or just after the redraw.
        View hand = activity.findViewById(R.id.imgBigHand);
        hand.setRotation(-1);
        idle(4000);
        // Four seconds after the screen came up, the 5-second redraw has not run yet.
        assertEquals(-1f, hand.getRotation(), 0f);
        float[] before = handAngles()[0];
        idle(1000);
        float[][] after = handAngles();
        assertTrue(Arrays.equals(before, after[1]) || Arrays.equals(after[0], after[1]));
        // After pause the timer is off: ten seconds span two periods and the marker stays.
        controller.pause();
        hand.setRotation(-1);
        idle(10000);
        assertEquals(-1f, hand.getRotation(), 0f);

        // Stored size 6 and position 1 (bottom) are items 4 of their lists.
        choose(Constants.SIZE, -1);
        assertTrue(highlighted(4) && !highlighted(2));
        choose(Constants.POSITION, -1);
        assertTrue(highlighted(4) && !highlighted(2));
    }

    @Test
    public void aTabTapMovesTheHighlightAndFillsTheGridWithItsOptions() {
        open();
        RecyclerView options = activity.findViewById(R.id.recyclerOptions);
        // Seven tabs. The first, background pictures, starts selected, with four options: the
        // upload tile and three backgrounds.
        assertEquals(7, ((RecyclerView) activity.findViewById(R.id.recyclerHeader)).getAdapter().getItemCount());
        assertEquals(R.drawable.picture_sel, res(R.id.recyclerHeader, 0));
        assertEquals(R.drawable.face_clock, res(R.id.recyclerHeader, 2));
        assertEquals(4, options.getAdapter().getItemCount());

        choose(Constants.FACE, -1);
        assertEquals(R.drawable.picture, res(R.id.recyclerHeader, 0));
        // Selection swaps each tab's icon between its plain drawable and its _sel drawable.
        assertEquals(R.drawable.face_clock_sel, res(R.id.recyclerHeader, 2));
        assertEquals(3, options.getAdapter().getItemCount());
        assertEquals(R.drawable.face1, res(R.id.recyclerOptions, 0));
        assertEquals(5, ((GridLayoutManager) options.getLayoutManager()).getSpanCount());
    }

    @Test
    public void eachTabsOptionsChangeThePreview() {
        open();
        cell(R.id.recyclerOptions, 0).findViewById(R.id.image).performClick();
        // Option 0 of the picture tab opens GalleryActivity for a result instead of changing the
        // preview.
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        cell(R.id.recyclerOptions, 2).findViewById(R.id.image).performClick();
        // Option i of that tab shows bgIds[i], so option 2 gives bg2.
        assertEquals(R.drawable.bg2, res(R.id.root));
        choose(Constants.BG_COLOR, 3);
        assertEquals(Constants.getInstance().getColor(3), background());
        choose(Constants.FACE, 2);
        assertEquals(R.drawable.face3, res(R.id.imgFace));
        choose(Constants.DIGITS, 1);
        assertEquals(R.drawable.digits2, res(R.id.imgDigits));
        choose(Constants.HANDS, 2);
        assertEquals(R.drawable.hand_big3, res(R.id.imgBigHand));
        assertEquals(R.drawable.hand_small3, res(R.id.imgSmallHand));

        choose(Constants.SIZE, 0);
        assertEquals(1.0f, activity.findViewById(R.id.imgFace).getScaleX(), 0.001f);
        assertTrue(highlighted(0) && !highlighted(2));
        View clock = activity.findViewById(R.id.clockCL);
        choose(Constants.POSITION, 0);
        // Position 0 moves the clock up by its height over 10 / 1.6 = 6.25.
        assertEquals(-clock.getHeight() / (10 / 1.6), clock.getTranslationY(), 0.5);
        assertTrue(highlighted(0) && !highlighted(2));
        cell(R.id.recyclerOptions, 3).findViewById(R.id.text).performClick();
        idle(100);
        // Position option 3 leaves both the shift and the highlight where option 0 put them.
        assertEquals(-clock.getHeight() / (10 / 1.6), clock.getTranslationY(), 0.5);
        assertTrue(highlighted(0) && !highlighted(3));
    }

    @Test
    public void saveWritesTheDesignAndClosesOnceTheInterstitialCloses() {
        open();
        // With an interstitial on offer, saving waits for it to close before finishing.
        CMSMain.setInterstitialAvailable(true);
        choose(Constants.BG_COLOR, 2);
        choose(Constants.FACE, 1);
        choose(Constants.DIGITS, 2);
        choose(Constants.HANDS, 1);
        choose(Constants.SIZE, 4);
        choose(Constants.POSITION, 4);
        activity.findViewById(R.id.btnSave).performClick();

        assertFalse(preferences.getBooleanValue("clock_use_bg_image", true));
        assertEquals(Constants.getInstance().getColor(2), preferences.getIntValue("clock_bg_color", 0));
        String[] keys = {"clock_bg_image", "clock_face", "clock_digits", "clock_hands", "clock_size", "clock_position"};
        // Size option 4 stores 6 and position option 4 stores 1. A default of -9 makes a missing
        // key fail instead of match.
        int[] values = {1, 1, 2, 1, 6, 1};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], preferences.getIntValue(keys[i], -9));
        // The preferences are written on the tap, but the screen stays until the interstitial
        // dialog goes away.
        assertFalse(activity.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        idle(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesTheEditScreen() {
        open();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdRowsReplaceThePlaceholdersOnceTheCmsHasAnAd() {
        // Queued under the native action id that the screen asks for, before the screen opens.
        CMSMain.addNativeAd(RuntimeEnvironment.getApplication().getString(R.string.cms_native), new CMSAd("7", "Edit ad", "Get", null, null));
        open();
        choose(Constants.BG_COLOR, -1);
        assertEquals(9, ((RecyclerView) activity.findViewById(R.id.recyclerOptions)).getAdapter().getItemCount());
        // Until the CMS answers, the ad row at position 5 holds a RelativeLayout placeholder.
        assertEquals(RelativeLayout.class, cell(R.id.recyclerOptions, 5).getClass());

        // This is 500 ms past the CMS answer delay, so the ad has been delivered and bound.
        idle(CMSMain.ANSWER_DELAY_MS + 500);
        View ad = cell(R.id.recyclerOptions, 5);
        TextView title = ad.findViewById(R.id.txtNativeAdTitle);
        assertEquals("Edit ad", title.getText().toString());
        assertEquals(UIApplication.getColor("editADTitleColor"), title.getCurrentTextColor());
        assertEquals(UIApplication.getColor("editADBgdColor"), ((ColorDrawable) ad.getBackground()).getColor());

        CMSMain.setShouldRemoveNativeAd(true);
        // Stopping the screen with removal switched on turns the ad row back into the placeholder.
        controller.pause().stop();
        idle(100);
        assertEquals(RelativeLayout.class, cell(R.id.recyclerOptions, 5).getClass());
    }

    @Test
    public void aRowBoundWhileTheCmsHasNoAdTurnsIntoAPlaceholder() {
        // The only ad is under another action id, so the CMS has none for this screen's rows.
        CMSMain.addNativeAd("other action", new CMSAd("8", "Elsewhere", "Go", null, null));
        open();
        choose(Constants.BG_COLOR, -1);
        RecyclerView options = activity.findViewById(R.id.recyclerOptions);
        int empty = options.getAdapter().getItemViewType(5);
        // Gives the CMS time to answer; with no ad, the row keeps the placeholder's type.
        idle(2000);
        assertEquals(empty, options.getAdapter().getItemViewType(5));
        // It was an ad row (view type 1) first: that holder now waits in the pool.
        assertEquals(1, options.getRecycledViewPool().getRecycledViewCount(1));
    }

    @Test
    public void adRowsStandAt5ThenEvery16AndFillTheRow() {
        for (int i = 0; i < 32; i++) Constants.getInstance().colors.add("123456");
        open();
        choose(Constants.BG_COLOR, -1);
        RecyclerView options = activity.findViewById(R.id.recyclerOptions);
        // Ad rows stand at 5, 21 and 37. A fourth would be at 53, past the end, so 40 options give
        // 40 + 3 = 43 cells.
        assertEquals(40 + 3, options.getAdapter().getItemCount());
        for (int position = 0; position < 43; position++) {
            boolean adRow = position == 5 || position == 21 || position == 37;
            // An ad row spans all 5 columns; each option spans one.
            assertEquals(adRow ? 5 : 1, ((GridLayoutManager) options.getLayoutManager()).getSpanSizeLookup().getSpanSize(position));
        }
    }
}
