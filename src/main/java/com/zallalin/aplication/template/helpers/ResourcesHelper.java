package com.zallalin.aplication.template.helpers;

import android.content.Context;

import java.util.ArrayList;

public class ResourcesHelper {

    /**
     * Ids of the drawables named prefix + number (from 0 or 1 on), in number order, up to the
     * first missing number. "bg" finds bg1, bg2… but not bg_preview_1.
     */
    public static ArrayList<Integer> getResourcesIdsForPrefixWithDigits(String prefix, Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        for (int i = 0; ; i++) {
            int id = context.getResources().getIdentifier(prefix + i, "drawable", context.getPackageName());
            if (id != 0) {
                ids.add(id);
            } else if (i > 0) {
                return ids;
            }
        }
    }
}
