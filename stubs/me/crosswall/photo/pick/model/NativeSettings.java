/*
 * Part of a small working replacement for the photo picker me.crosswall.photo.pick, which can't be
 * had here: the colours and shape of the picker's native ad cells.
 */
package me.crosswall.photo.pick.model;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public class NativeSettings {

    private int nativeBgdColor;
    private int nativeTitleColor;
    private int nativeCtaTextColor;
    private int nativeCtaBgdColor;
    private boolean nativeCtaStroke;
    private int nativeCtaStrokeColor;
    private boolean nativeCtaRadius;

    public NativeSettings(Context context) {
    }

    public void setNativeBgdColor(int color) {
        nativeBgdColor = color;
    }

    public void setNativeTitleColor(int color) {
        nativeTitleColor = color;
    }

    public void setNativeCtaTextColor(int color) {
        nativeCtaTextColor = color;
    }

    public void setNativeCtaBgdColor(int color) {
        nativeCtaBgdColor = color;
    }

    public void setNativeCtaStroke(boolean stroke) {
        nativeCtaStroke = stroke;
    }

    public void setNativeCtaStrokeColor(int color) {
        nativeCtaStrokeColor = color;
    }

    public void setNativeCtaRadius(boolean radius) {
        nativeCtaRadius = radius;
    }

    /**
     * Colours an ad cell: its background, title, and call-to-action button (rounded by 5 dp and
     * with a 3 dp border when asked).
     */
    public void apply(View cell, TextView title, TextView cta) {
        float density = cell.getResources().getDisplayMetrics().density;
        cell.setBackgroundColor(nativeBgdColor);
        title.setTextColor(nativeTitleColor);
        cta.setTextColor(nativeCtaTextColor);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(nativeCtaBgdColor);
        if (nativeCtaRadius) shape.setCornerRadius(5 * density);
        if (nativeCtaStroke) shape.setStroke((int) (3 * density), nativeCtaStrokeColor);
        cta.setBackground(shape);
    }
}
