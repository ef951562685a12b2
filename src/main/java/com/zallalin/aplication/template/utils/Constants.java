/*
 * Keeps one shared instance, created on the first getInstance call, that holds drawable resource
 * id lists fetched through ResourcesHelper by name prefix, fixed position and size labels, a list
 * of hex colors, and two string-keyed maps for settings. loadResources must run with a Context
 * before any id, position or size list is read, since those stay null until then. getColor turns
 * an entry of colors into an Android color int.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.graphics.Color;

import com.zallalin.aplication.template.R;
import com.zallalin.aplication.template.helpers.ResourcesHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class Constants {

    private static Constants ourInstance;
    public static final int PICTURE = 1;
    public static final int BG_COLOR = 2;
    public static final int FACE = 3;
    public static final int DIGITS = 4;
    public static final int HANDS = 5;
    public static final int SIZE = 6;
    public static final int POSITION = 7;

    /**
     * After loadResources, index 0 holds 0 and the real backgrounds start at index 1, in step with
     * bgPrevieIds.
     */
    public ArrayList<Integer> bgIds;
    public ArrayList<Integer> bgPrevieIds;
    public ArrayList<Integer> digitsIds;
    public ArrayList<Integer> digitsPreviewIds;
    public ArrayList<Integer> faceIds;
    public ArrayList<Integer> bighandIds;
    public ArrayList<Integer> smallhandIds;
    public ArrayList<Integer> handsPreviewIds;
    public ArrayList<String> positions;
    public ArrayList<String> sizes;
    /**
     * Hex color strings without the leading '#'; this class never fills the list, but getColor
     * reads it.
     */
    public ArrayList<String> colors = new ArrayList<>();
    HashMap<String,String> settings = new HashMap<>();
    HashMap<String,ArrayList<String>> settingsArrays = new HashMap<>();

    public static Constants getInstance() {
        if (ourInstance == null) {
            ourInstance = new Constants();
        }
        return ourInstance;
    }

    private Constants() {
    }

    /**
     * Returns false only if the put throws; a repeated key replaces the earlier value.
     */
    public boolean putValue(String key, String value) {
        boolean result = true;
        try {
            settings.put(key,value);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public boolean putArrayValue(String key, ArrayList<String> value) {
        boolean result = true;
        try {
            settingsArrays.put(key,value);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * Gives null for a key that was never put.
     */
    public String getValue(String key) {
        return settings.get(key);
    }

    public ArrayList<String> getListValue(String key) {
        return settingsArrays.get(key);
    }

    /**
     * Each call builds new lists rather than appending, so calling it twice leaves no duplicates.
     */
    public void loadResources(Context context) {
        bgIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("bg",context);
        // index 0 is the upload-a-picture slot, so it has no background resource
        bgIds.add(0,0);
        bgPrevieIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("bg_preview_",context);
        // This matches the 0 placed in bgIds, so both lists stay aligned index for index, with
        // slot 0 showing the upload icon.
        bgPrevieIds.add(0,R.drawable.upload_file);
        digitsIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("digits",context);
        digitsPreviewIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("digits_preview_",context);
        faceIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("face",context);
        handsPreviewIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("hands_preview_",context);
        bighandIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("hand_big",context);
        smallhandIds = ResourcesHelper.getResourcesIdsForPrefixWithDigits("hand_small",context);
        // Five slots with empty strings at 1 and 3, so index 0 is TOP, 2 is MID and 4 is BOT.
        positions = new ArrayList<>();
        positions.add("TOP");
        positions.add("");
        positions.add("MID");
        positions.add("");
        positions.add("BOT");
        sizes = new ArrayList<>();
        sizes.add("XL");
        sizes.add("L");
        sizes.add("M");
        sizes.add("S");
        sizes.add("XS");
    }

    /**
     * For example, an entry "FF0000" is parsed as "#FF0000" (red); an index out of range, a null
     * entry or a malformed string falls back to white.
     */
    public int getColor(int position){
        int color = Color.WHITE;
        try{
            color = Color.parseColor("#"+getInstance().colors.get(position));
        } catch (Exception e){
        }
        return color;
    }
}
