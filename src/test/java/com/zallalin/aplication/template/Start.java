/*
 * Runs the app instead of checking it. It resolves the intent the package manager gives for
 * launching the app, runs MainActivity to resumed with that intent, lets pending main-thread work
 * run, then renders the whole window into a PNG and prints its path.
 */
package com.zallalin.aplication.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.kovacnicaCmsLibrary.CMSMain;
import com.zallalin.aplication.template.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The start command (see README): launches MainActivity as the launcher does, with the app's own
 * UIApplication from the manifest, and writes a PNG of the home screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zallalin.aplication.template");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Moves the paused main looper's clock ahead by twice the CMS answer delay and runs every
        // task due by then, so answers the CMS posts after launch are in the picture.
        ShadowLooper.idleMainLooper(2 * CMSMain.ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);

        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen: " + png);
    }
}
