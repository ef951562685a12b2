/*
 * Robolectric tests of the app's services: the live wallpaper engine is driven through looper time
 * and visibility changes, and the Firebase messaging service is resolved from the manifest and
 * handed a message. ShadowSurfaceHolder takes over the surface's canvas calls, giving each
 * lockCanvas a fresh bitmap and counting posted frames. A test stores a clock design with save(),
 * then samples the latest frame at angles and radii around the clock's centre against pixels read
 * from the same art.
 */
package com.zallalin.aplication.template.service;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;

import com.google.firebase.messaging.RemoteMessage;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ServicesTest.ShadowSurfaceHolder.class)
public class ServicesTest {

    /** The wallpaper's surface, which Robolectric lacks: a Canvas over a Bitmap in the host's place. */
    @Implements(className = "com.android.internal.view.BaseSurfaceHolder", isInAndroidSdk = false)
    public static class ShadowSurfaceHolder {
        /**
         * Only the latest frame is kept, since each lockCanvas makes a new bitmap.
         */
        static Bitmap frame;
        /**
         * Counts unlockCanvasAndPost calls; tests reset it to 0 after creating the engine.
         */
        static int frames;

        @Implementation
        protected Canvas lockCanvas() {
            frame = Bitmap.createBitmap((int) UIApplication.WIDTH, (int) UIApplication.HEIGHT, Bitmap.Config.ARGB_8888);
            return new Canvas(frame);
        }

        @Implementation
        protected void unlockCanvasAndPost(Canvas canvas) {
            frames++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private void save(boolean image, int background, int art, int size, int position) {
        PreferencesManager preferences = PreferencesManager.getInstance(app);
        preferences.setBooleanValue("clock_use_bg_image", image);
        // The background value goes under the image key or the color key, as image says.
        preferences.setIntValue(image ? "clock_bg_image" : "clock_bg_color", background);
        for (String key : new String[]{"clock_face", "clock_digits", "clock_hands"}) preferences.setIntValue(key, art);
        preferences.setIntValue("clock_size", size);
        preferences.setIntValue("clock_position", position);
    }

    private static int art(int id, int x, int y) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), id).getPixel(x, y);
    }

    /** Whether the frame at radius r (in art pixels of the 200 px face) and angle degrees from 12 o'clock has color. */
    private static boolean at(int color, float scale, int position, double degrees, double r) {
        // The face is 200 × scale pixels tall; position -1, 0 or 1 puts its centre at 100 × scale,
        // HEIGHT / 2 or HEIGHT - 100 × scale, so scale 1 and position 0 gives HEIGHT / 2.
        float centreY = (position + 1) * (UIApplication.HEIGHT - 200 * scale) / 2 + 100 * scale;
        double x = UIApplication.WIDTH / 2 + r * scale * Math.sin(Math.toRadians(degrees));
        // Angles run clockwise from 12 o'clock, so y is taken away from the centre.
        double y = centreY - r * scale * Math.cos(Math.toRadians(degrees));
        return ShadowSurfaceHolder.frame.getPixel((int) x, (int) y) == color;
    }

    private static boolean handsAtTheTime(Calendar now, int hand, float scale, int position) {
        // Hours 13 to 23 become 1 to 11; 0 and 12 both point straight up.
        int hours = now.get(Calendar.HOUR_OF_DAY) > 12 ? now.get(Calendar.HOUR_OF_DAY) - 12 : now.get(Calendar.HOUR_OF_DAY);
        int minutes = now.get(Calendar.MINUTE);
        // The minute hand sits at radius 70 and moves 6° a minute; the hour hand sits at radius 30
        // and moves 30° an hour plus 0.5° a minute, so 3:20 gives 120° and 100°.
        return at(hand, scale, position, minutes * 6, 70) && at(hand, scale, position, hours * 30 + minutes / 2, 30);
    }

    /** The hands show the time just before the drawing, or just after (the minute may turn). */
    private static void assertFrame(Calendar before, int background, int set, float scale, int position) {
        Constants tables = Constants.getInstance();
        // A pixel near the bottom-left corner, away from the face, shows the background.
        assertEquals(background, ShadowSurfaceHolder.frame.getPixel(1, (int) UIApplication.HEIGHT - 2));
        assertTrue(at(art(tables.faceIds.get(set), 100, 100), scale, position, 0, 93));
        int digits = 0, digitsColor = art(tables.digitsIds.get(set), 179, 100);
        for (int degrees = 45; degrees < 360; degrees += 90) digits += at(digitsColor, scale, position, degrees, 79) ? 1 : 0;
        // At least two of the four diagonal points at radius 79 must carry the digits color.
        assertTrue(digits >= 2);
        int hand = art(tables.bighandIds.get(set), 10, 50);
        assertTrue(handsAtTheTime(before, hand, scale, position) || handsAtTheTime(Calendar.getInstance(), hand, scale, position));
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void theWallpaperDrawsTheSavedDesignEvery5sWhileVisible() {
        // Color background, art set 0, size 10 and position 0 draw at scale 1, centred.
        save(false, 0xFF00C853, 0, 10, 0);
        WallpaperService.Engine engine = Robolectric.setupService(MyWallpaperService.class).onCreateEngine();
        ShadowSurfaceHolder.frames = 0;
        Calendar before = Calendar.getInstance();
        idle(0);
        assertEquals(1, ShadowSurfaceHolder.frames);
        assertFrame(before, 0xFF00C853, 0, 1f, 0);
        idle(5000);
        assertEquals(2, ShadowSurfaceHolder.frames);

        engine.onVisibilityChanged(false);
        save(true, 2, 2, 5, -1);
        idle(10000);
        assertEquals(2, ShadowSurfaceHolder.frames);
        before = Calendar.getInstance();
        engine.onVisibilityChanged(true);
        idle(0);
        // Becoming visible draws at once with the newly saved design: image background 2, art set
        // 2, and size 5 at scale 0.5, at the top.
        assertEquals(3, ShadowSurfaceHolder.frames);
        assertFrame(before, art(Constants.getInstance().bgIds.get(2), 0, 0), 2, 0.5f, -1);

        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        idle(10000);
        assertEquals(3, ShadowSurfaceHolder.frames);
    }

    @Test
    public void theMessagingServiceIsDeclaredAndTakesAMessage() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the MESSAGING_EVENT action within this package shows the manifest declares
        // MyFirebaseMessagingService for it.
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(event, 0).serviceInfo.name);
        Bundle message = new Bundle();
        message.putString("text", "hello");
        // A message with a text entry goes straight to onMessageReceived; the test passes if
        // nothing throws.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
    }
}
