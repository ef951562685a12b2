/*
 * Checks one Robolectric launch of MainActivity. By the time the activity is up, the application
 * class has filled the shared Constants from the settings and drawables and recorded the screen
 * size. The home screen shows its clock and four buttons, with the native ad row gone.
 */
package com.zallalin.aplication.template;

import android.view.View;

import com.zallalin.aplication.template.activity.MainActivity;
import com.zallalin.aplication.template.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void mainActivityStartsWithTheAppsOwnApplicationAndShowsTheHomeScreen() {
        // setup takes the activity from creation through to resumed and visible.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getApplication() instanceof UIApplication);
        // Constants is a singleton, so what it holds here is what UIApplication.onCreate loaded
        // before the activity was created.
        Constants constants = Constants.getInstance();
        assertEquals("YES", constants.getValue("homeAD"));
        assertEquals(Arrays.asList("000000", "FFFFFF", "F44336", "4CAF50", "2196F3", "FFEB3B", "9C27B0", "FF9800"), constants.colors);
        // Drawables named prefix + number, in number order; bg_color and bg_preview_1 are not "bg".
        assertEquals(Arrays.asList(0, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3), constants.bgIds);
        // The upload tile comes first here, as the 0 comes first in bgIds, so preview positions
        // and background positions line up.
        assertEquals(Arrays.asList(R.drawable.upload_file, R.drawable.bg_preview_1, R.drawable.bg_preview_2, R.drawable.bg_preview_3), constants.bgPrevieIds);
        assertEquals(Arrays.asList(R.drawable.hand_small1, R.drawable.hand_small2, R.drawable.hand_small3), constants.smallhandIds);
        assertTrue(UIApplication.WIDTH > 0 && UIApplication.HEIGHT > 0);

        for (int id : new int[]{R.id.clockCL, R.id.btnSetWallpaper, R.id.btnEdit, R.id.btnMoreWallpapers, R.id.btnShare}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // This test adds no native ad to the CMS.
        assertEquals(View.GONE, activity.findViewById(R.id.nativeItemRoot).getVisibility());
    }
}
