/*
 * Draws a live wallpaper of an analog clock built from bitmap layers. The engine loads the saved
 * clock settings from preferences when it is created and again each time it becomes visible. While
 * it is visible, a Handler runs draw every 5 seconds, painting the background, face, digit ring
 * and then the two hands. Screen dimensions are service fields that onCreateEngine seeds and
 * onSurfaceChanged replaces. The stored position value moves the whole clock to the top, middle or
 * bottom of the screen.
 */
package com.zallalin.aplication.template.service;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.Constants;
import com.zallalin.aplication.template.utils.ImageHelper;
import com.zallalin.aplication.template.utils.PreferencesManager;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

public class MyWallpaperService extends WallpaperService {

    /**
     * These fields belong to the service and are written by both onCreateEngine and each engine's
     * onSurfaceChanged.
     */
    private int HEIGHT;
    private int WIDTH;

    /**
     * The shorter screen side; it is the target decode size for the face and digit bitmaps.
     */
    private int size;

    private boolean useBgImage;
    private int bg_image;
    private int bg_color;
    private int face;
    private int digits;
    private int hands;
    /**
     * Vertical placement value: -1 puts the clock at the top, 0 in the centre and 1 at the bottom,
     * through the (position+1)/2 factor used in the draw methods.
     */
    private int position;
    /**
     * Scale applied to every layer, equal to clock_size times 0.1; the default of 8 gives 0.8.
     */
    private float scaleF;

    @Override
    public Engine onCreateEngine() {
        WIDTH = (int) UIApplication.WIDTH;
        HEIGHT = (int) UIApplication.HEIGHT;
        size = Math.min(WIDTH, HEIGHT);
        return new MyWallpaperEngine();
    }

    private class MyWallpaperEngine extends Engine {
        /**
         * Created on the thread that builds the engine, so draw runs on that thread's looper.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunner = new Runnable() {
            @Override
            public void run() {
                draw();
            }
        };

        private boolean visible = true;
        private Matrix matrix = new Matrix();
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Bitmap bitmap;

        private MyWallpaperEngine() {
            paint.setFilterBitmap(true);
            updateResources();
            // Schedules the first frame immediately; draw then keeps rescheduling itself.
            handler.post(drawRunner);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Reloads the settings so changes saved in the editor appear as soon as the
                // wallpaper comes back into view.
                updateResources();
                handler.post(drawRunner);
            } else {
                handler.removeCallbacks(drawRunner);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing the flag stops a draw that is already running from scheduling another
            // frame.
            this.visible = false;
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Also changes the dimensions that the draw methods use for placement and decoding.
            WIDTH = width;
            HEIGHT = height;
            size = Math.min(WIDTH, HEIGHT);
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface is not ready; the frame is then
                // skipped but the loop keeps going.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    drawBg(canvas);
                    drawFace(canvas);
                    drawDigits(canvas);
                    drawHands(canvas);
                }
            } finally {
                // Unlocking in finally releases the surface even if one of the draw steps throws.
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
            // Removing first leaves at most one pending frame, even when draw was posted again by
            // onVisibilityChanged while another frame was still queued.
            handler.removeCallbacks(drawRunner);
            if (visible) {
                // The hands only change once per minute, so a 5 second interval keeps the
                // displayed time at most 5 seconds behind.
                handler.postDelayed(drawRunner, 5000);
            }
        }

        private void drawBg(Canvas canvas) {
            if (useBgImage) {
                // Background index 0 means the image saved as temp.png in the cache directory; any
                // other index selects an entry of bgIds. The image is decoded again on every
                // frame.
                if (bg_image == 0)
                    canvas.drawBitmap(ImageHelper.decodeSampledBitmapFromResource(getApplicationContext().getCacheDir().toString() + File.separator + "temp.png", WIDTH, HEIGHT), null,
                            new Rect(0, 0, WIDTH, HEIGHT), null);
                else canvas.drawBitmap(ImageHelper.decodeSampledBitmapFromResource(getResources(),
                            Constants.getInstance().bgIds.get(bg_image), WIDTH, HEIGHT), null, new Rect(0, 0, WIDTH, HEIGHT), null);
            } else canvas.drawColor(bg_color);
        }

        private void drawFace(Canvas canvas) {
            // Scales the face by scaleF, centres it horizontally and places it vertically
            // according to position. Example: HEIGHT 1920 with a 1080 px bitmap at 0.8 gives 864
            // px, so position 0 puts the top at (1920-864)/2 = 528.
            bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().faceIds.get(face), size, size);
            matrix.reset();
            matrix.postScale(scaleF, scaleF);
            matrix.postTranslate((WIDTH-(bitmap.getWidth()*scaleF))/2.0f, ((position+1)*(HEIGHT-(bitmap.getHeight()*scaleF)))/2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        private void drawDigits(Canvas canvas) {
            // Uses the same transform as the face so the digit ring lines up exactly over it.
            bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().digitsIds.get(digits), size, size);
            matrix.reset();
            matrix.postScale(scaleF, scaleF);
            matrix.postTranslate((WIDTH-(bitmap.getWidth()*scaleF))/2.0f, ((position+1)*(HEIGHT-(bitmap.getHeight()*scaleF)))/2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        private void drawHands(Canvas canvas) {
            Calendar c = Calendar.getInstance(Locale.getDefault());
            int hours = c.get(Calendar.HOUR_OF_DAY);
            // Converts to a 12-hour value; 12 stays 12, which turns the hand 360 degrees and
            // points it the same way as 0.
            if (hours > 12) hours -= 12;
            int minutes = c.get(Calendar.MINUTE);
            // The hour hand moves 30 degrees per hour plus half a degree per minute, using integer
            // division. Example: 3:30 gives 90 + 15 = 105 degrees for the hour hand and 180 for
            // the minute hand.
            int hours_d = hours * 30 + ((minutes * 30) / 60);
            int min_d = minutes * 6;
            bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().bighandIds.get(hands), size/10, size);
            matrix.reset();
            matrix.postScale(scaleF, scaleF);
            // Moves the bitmap's centre to the origin so the rotation turns it about its own
            // centre, and then the last translate pins that centre to the clock centre.
            matrix.postTranslate(-bitmap.getWidth()*scaleF/2.0f, -bitmap.getHeight()*scaleF/2.0f);
            matrix.postRotate(min_d);
            // Vertical centre: HEIGHT/2 for position 0, half the scaled hand height for -1, and
            // HEIGHT minus that half height for 1.
            matrix.postTranslate(WIDTH/2, (position+1)*(HEIGHT/2)-position*bitmap.getHeight()*scaleF/2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);

            // The hour hand goes through the same scale, centre, rotate and place sequence, using
            // the small-hand bitmap and hours_d.
            bitmap = ImageHelper.decodeSampledBitmapFromResource(getResources(), Constants.getInstance().smallhandIds.get(hands), size/10, size);
            matrix.reset();
            matrix.postScale(scaleF, scaleF);
            matrix.postTranslate(-bitmap.getWidth()*scaleF/2.0f, -bitmap.getHeight()*scaleF/2.0f);
            matrix.postRotate(hours_d);
            matrix.postTranslate(WIDTH/2, (position+1)*(HEIGHT/2)-position*bitmap.getHeight()*scaleF/2.0f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }

        private void updateResources() {

            // Each setting has a default: background image index 1, colour 0, first face, digits
            // and hands, size 8 and the centre position.
            useBgImage = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("clock_use_bg_image", true);
            bg_image = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_bg_image", 1);
            bg_color = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_bg_color", 0);
            face = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_face", 0);
            digits = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_digits", 0);
            hands = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_hands", 0);
            scaleF = (float) ((PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_size", 8))*0.1);
            position = PreferencesManager.getInstance(getApplicationContext()).getIntValue("clock_position", 0);
        }
    }

}
