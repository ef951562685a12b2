package com.zallalin.aplication.template;

import android.app.Activity;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Base of the plain screens: it joins each of them to the ad CMS, which calls the screen in front
 * through the CMSCallback methods that it overrides.
 */
public class MasterActivity extends Activity implements CMSMain.CMSCallback {
}
