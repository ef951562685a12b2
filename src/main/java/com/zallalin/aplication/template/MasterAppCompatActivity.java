package com.zallalin.aplication.template;

import android.support.v7.app.AppCompatActivity;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Base of the AppCompat screens: it joins each of them to the ad CMS, which calls the screen in front
 * through the CMSCallback methods that it overrides.
 */
public class MasterAppCompatActivity extends AppCompatActivity implements CMSMain.CMSCallback {
}
