package com.google.android.gms.cast.framework.media.widget;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain stand-in for Google Cast's expanded controller screen (a device service, not rebuilt): an
 * empty activity, as no Cast device is ever connected here.
 */
public class ExpandedControllerActivity extends AppCompatActivity {
}
