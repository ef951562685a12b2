/*
 * Takes a background picture from the device's photos through GalleryActivity, opened from the
 * edit screen's upload tile. The tests write JPEG files with EXIF orientations into shared
 * storage, then grant the media permission or answer its request. They wait for the picker's
 * off-thread loading and hand the gallery's result back to the edit screen themselves, as the
 * system would. Native graphics mode lets the decoded pixels be checked.
 */
package com.zallalin.aplication.template.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import me.crosswall.photo.pick.views.CustomPickPhotoView;

import static com.zallalin.aplication.template.activity.EditActivityTest.idle;
import static com.zallalin.aplication.template.utils.ExifUtilTest.photo;
import static com.zallalin.aplication.template.utils.ExifUtilTest.redQuarter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private static final String PERMISSION = Manifest.permission.READ_MEDIA_IMAGES;
    private EditActivity edit;
    private Intent request;
    private ActivityController<GalleryActivity> gallery;
    private CustomPickPhotoView picker;
    private File turned;

    /** Two photos, the newer one to be turned by 90 degrees; opens the gallery from the edit screen's option 0. */
    private void open(boolean granted) throws Exception {
        turned = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/turned.jpg"), ExifInterface.ORIENTATION_ROTATE_90);
        File older = photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "older.jpg"), 1);
        // A minute older, so the turned photo comes first in the picker, where the first test
        // taps.
        older.setLastModified(turned.lastModified() - 60000);
        // Without the grant, the picker has to ask, which the last two tests rely on.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSION);

        edit = EditActivityTest.openEdit().get();
        ((RecyclerView) edit.findViewById(R.id.recyclerOptions)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // Kept so the gallery's result can be paired with this request when it is handed back.
        request = shadowOf(edit).getNextStartedActivityForResult().intent;
        gallery = Robolectric.buildActivity(GalleryActivity.class, request).setup();
        // Lets the picker start before the tests look at it.
        idle(50);
        picker = gallery.get().findViewById(R.id.customImagePickerView);
    }

    /** Waits for the picker's loading, off the main thread. */
    private int cells(int atLeast) throws InterruptedException {
        // Up to 300 rounds of 10 ms. Sleeping gives the loader thread real time, and idling
        // delivers what it posted to the main thread. Asking for more cells than can come waits
        // the full 3 seconds, which is how a test shows that nothing loads.
        for (int i = 0; i < 300 && picker.getAdapter().getItemCount() < atLeast; i++) {
            Thread.sleep(10);
            idle(10);
        }
        return picker.getAdapter().getItemCount();
    }

    private void answerPermission(int result) {
        // Feeds the answer back with the request code the activity last used, as the system would.
        gallery.get().onRequestPermissionsResult(shadowOf(gallery.get()).getLastRequestedPermission().requestCode, new String[]{PERMISSION}, new int[]{result});
    }

    @Test
    public void aPickedPhotoIsTurnedByItsExifShownAndSavedForTheNextVisit() throws Exception {
        open(true);
        assertEquals(2, cells(2));
        // Position 0 is the newest photo, the turned one.
        picker.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(gallery.get().isFinishing());
        // Robolectric does not deliver results by itself; this passes the gallery's result code
        // and intent to the edit screen.
        shadowOf(edit).receiveResult(request, shadowOf(gallery.get()).getResultCode(), shadowOf(gallery.get()).getResultIntent());

        Bitmap shown = ((BitmapDrawable) edit.findViewById(R.id.root).getBackground()).getBitmap();
        assertEquals(20, shown.getWidth());
        assertEquals(1, redQuarter(shown));
        edit.findViewById(R.id.btnSave).performClick();
        // Saving stores 0 as the picture index for a gallery photo, and keeps the picture itself
        // as temp.png in the cache directory.
        assertEquals(0, PreferencesManager.getInstance(edit).getIntValue("clock_bg_image", -1));
        assertEquals(1, redQuarter(android.graphics.BitmapFactory.decodeFile(new File(edit.getCacheDir(), "temp.png").getPath())));

        // A new edit screen shows the saved file without going through the gallery.
        EditActivity again = EditActivityTest.openEdit().get();
        assertEquals(1, redQuarter(((BitmapDrawable) again.findViewById(R.id.root).getBackground()).getBitmap()));
    }

    @Test
    public void nativeAdCellsInTheGalleryColoursComeAndGoWithTheCms() throws Exception {
        CMSMain.addNativeAd(RuntimeEnvironment.getApplication().getString(R.string.cms_native), new CMSAd("1", "Gallery ad", "Open", null, null));
        CMSMain.addNativeAd(RuntimeEnvironment.getApplication().getString(R.string.cms_native), new CMSAd("2", "Next ad", "Go", null, null));
        open(true);
        // Two photos plus one ad cell, which comes first at position 0.
        assertEquals(3, cells(3));
        idle(100);
        LinearLayout ad = (LinearLayout) picker.findViewHolderForAdapterPosition(0).itemView;
        TextView title = (TextView) ad.getChildAt(0);
        assertEquals(UIApplication.getColor("nativeGalleryBgdColor"), ((ColorDrawable) ad.getBackground()).getColor());
        assertEquals(UIApplication.getColor("nativeGalleryTitleColor"), title.getCurrentTextColor());
        String first = title.getText().toString();
        // Tapping the ad's title puts a different ad in that cell.
        title.performClick();
        idle(500);
        assertNotEquals(first, ((TextView) ((LinearLayout) picker.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).getText().toString());

        CMSMain.setShouldRemoveNativeAd(true);
        gallery.pause().stop();
        // With removal on, stopping the gallery takes the ad cell out and leaves the two photos.
        assertEquals(2, picker.getAdapter().getItemCount());
    }

    @Test
    public void withoutThePermissionThePickerAsksAndLoadsOnceGranted() throws Exception {
        open(false);
        assertEquals(PERMISSION, shadowOf(gallery.get()).getLastRequestedPermission().requestedPermissions[0]);
        answerPermission(PackageManager.PERMISSION_DENIED);
        // After the denial, cells waits its full time and finds that nothing has loaded.
        assertEquals(0, cells(1));
        answerPermission(PackageManager.PERMISSION_GRANTED);
        // Granting later starts the loading.
        assertEquals(2, cells(2));
    }

    @Test
    public void finishingTheGalleryStopsItsPicker() throws Exception {
        open(false);
        answerPermission(PackageManager.PERMISSION_GRANTED);
        gallery.get().finish();
        // Finished and stopped before any idle lets the loader deliver, so the picker stays empty.
        gallery.pause().stop();
        assertEquals(0, cells(1));
    }
}
