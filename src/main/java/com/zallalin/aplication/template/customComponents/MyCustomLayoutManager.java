/*
 * Adds nothing to LinearLayoutManager: the only constructor passes the context, scroll orientation
 * and reverse-order flag straight to the superclass.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The edit screen's strip of category tabs.
 */
public class MyCustomLayoutManager extends LinearLayoutManager {

    public MyCustomLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
