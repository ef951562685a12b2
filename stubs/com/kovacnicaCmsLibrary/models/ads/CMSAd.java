/*
 * Stand-in for the ad CMS library's native ad (com.kovacnicaCmsLibrary), which can't be had here:
 * the ad a caller gave to CMSMain.addNativeAd.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;

import java.util.List;

public class CMSAd {

    private final String adID;
    private final String name;
    private final String callToAction;
    private final String iconLink;
    private final String splashHorizontalLink;

    public CMSAd(String adID, String name, String callToAction, String iconLink, String splashHorizontalLink) {
        this.adID = adID;
        this.name = name;
        this.callToAction = callToAction;
        this.iconLink = iconLink;
        this.splashHorizontalLink = splashHorizontalLink;
    }

    public String getAdID() {
        return adID;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String iconLink() {
        return iconLink;
    }

    public String splashHorizontalLink() {
        return splashHorizontalLink;
    }

    /**
     * The "Ad" label that must show with the ad.
     */
    public View mustIncludeView(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        return label;
    }

    /**
     * A click on any of the views reaches the screen as nativeDidClick(adId).
     */
    public void registerViewForInteraction(final Activity activity, View container, List<View> views) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CMSMain.CMSCallback) activity).nativeDidClick(adID);
            }
        };
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }
}
