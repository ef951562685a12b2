package com.zallalin.aplication.template;

import android.app.Application;
import android.graphics.Color;
import android.util.DisplayMetrics;

import com.kovacnicaCmsLibrary.CMSMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zallalin.aplication.template.utils.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Loads the bundled settings (res/raw/settings.json) and the resource tables into Constants, keeps
 * the screen size, and starts the image loader and the ad CMS.
 */
public class UIApplication extends Application {

    public static float WIDTH;
    public static float HEIGHT;

    @Override
    public void onCreate() {
        super.onCreate();
        loadSettings();
        Constants.getInstance().colors = Constants.getInstance().getListValue("colors");
        Constants.getInstance().loadResources(this);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        WIDTH = metrics.widthPixels;
        HEIGHT = metrics.heightPixels;

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        CMSMain.initialize(this, getString(R.string.cms_app_start));
    }

    /**
     * A string value goes in with putValue and a list with putArrayValue, under its key.
     */
    private void loadSettings() {
        try (InputStream in = getResources().openRawResource(R.raw.settings)) {
            JSONObject settings = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray array = settings.optJSONArray(key);
                if (array == null) {
                    Constants.getInstance().putValue(key, settings.getString(key));
                } else {
                    ArrayList<String> values = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        values.add(array.getString(i));
                    }
                    Constants.getInstance().putArrayValue(key, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The setting holds hex digits without '#', RGB or ARGB.
     */
    public static int getColor(String key) {
        return Color.parseColor("#" + Constants.getInstance().getValue(key));
    }
}
