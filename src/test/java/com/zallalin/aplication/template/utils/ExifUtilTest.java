/*
 * Checks ExifUtil.rotateBitmap against all eight EXIF orientations: photo() writes a JPEG whose
 * red quarter marks the top-left corner, and redQuarter() finds where that corner ended up after
 * turning.
 */
package com.zallalin.aplication.template.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A 40 x 20 JPEG photo, its top-left quarter red and the rest blue, with an EXIF orientation. */
    public static File photo(File file, int orientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 10; y++) bitmap.setPixel(x, y, Color.RED);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Native graphics mode lets Robolectric really encode the JPEG; quality 100 keeps the
            // quarters' colors well apart.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        // The orientation tag is added after compressing, rewriting the file's EXIF data.
        exif.saveAttributes();
        return file;
    }

    /** Which quarter is red: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. */
    public static int redQuarter(Bitmap bitmap) {
        for (int quarter = 0; quarter < 4; quarter++) {
            // Samples each quarter's centre, so quarter 3 of a 40 × 20 bitmap is read at (30, 15);
            // a red value above 200 allows for JPEG error.
            int x = bitmap.getWidth() * (1 + 2 * (quarter % 2)) / 4, y = bitmap.getHeight() * (1 + 2 * (quarter / 2)) / 4;
            if (Color.red(bitmap.getPixel(x, y)) > 200) return quarter;
        }
        return -1;
    }

    @Test
    public void turnsOrFlipsThePhotoAsItsExifOrientationSays() throws Exception {
        // orientation -> red quarter after turning, and whether width and height swap
        int[][] expected = {{1, 0, 0}, {2, 1, 0}, {3, 3, 0}, {4, 2, 0}, {5, 0, 1}, {6, 1, 1}, {7, 3, 1}, {8, 2, 1}};
        // Per the EXIF standard, 6 turns the photo 90° clockwise, so red moves top-right and the
        // width becomes 20; 2 and 4 flip, while 5 and 7 flip across a diagonal.
        for (int[] row : expected) {
            String path = photo(new File(folder.getRoot(), row[0] + ".jpg"), row[0]).getPath();
            Bitmap turned = ExifUtil.rotateBitmap(path, android.graphics.BitmapFactory.decodeFile(path));
            assertEquals("orientation " + row[0], row[1], redQuarter(turned));
            assertEquals("orientation " + row[0], row[2] == 1 ? 20 : 40, turned.getWidth());
        }
        // A null bitmap gives null even with a valid photo path.
        assertNull(ExifUtil.rotateBitmap(folder.getRoot() + "/1.jpg", null));
    }
}
