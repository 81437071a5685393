/*
 * Shared constants: timing values in milliseconds, activity request codes, key strings, and
 * mutable static references to a live MainActivity and fragments that other code assigns.
 */
package com.brivelin.animelek.commons;

import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.main.Navigation.AnimeListFragment;
import com.brivelin.animelek.main.Navigation.SettingFragment;

public class Constants {
    public static final int SPLASH_TIME = 1000 ;
    /**
     * 1000 * 4 gives 4000 ms.
     */
    public static final int ADS_TIME = 1000 * 4;
    /**
     * 1000 * 6 gives 6000 ms.
     */
    public static final int ADS1_TIME = 1000 * 6;
    /**
     * 100000 ms, or 100 seconds.
     */
    public static final int VOLLEY_TIME_OUT = 100000 ;
    public static final int WEBVIEW_TIME = 1000 * 3;


    public static final int LOCATION_UPDATE_TIME = 1000 ;

    public static final String KEY_FILE = "file";
    public static final String KEY_LOGOUT = "logout";
    /**
     * The request codes 100, 101, 102 and 105 are all different, so an onActivityResult can tell
     * the results apart.
     */
    public static final int PICK_FROM_CAMERA = 100;
    public static final int PICK_FROM_ALBUM = 101;
    public static final int CROP_FROM_CAMERA = 102;
    public static final int PROFILE_IMAGE_SIZE = 256;

    public static final int ACTIVITY_CHOOSE_FILE = 105;


    public static int MY_PEQUEST_CODE = 123 ;
    public static String customerId ;
    public static String value = "value";
    public static String possition = "posstion";
    /**
     * These start as null until a screen stores itself here, so readers must expect null.
     */
    public static AnimeListFragment animeListFragment = null;
    public static MainActivity mainActivity = null;
    public  static String COMMAND = "anime";
    public static String TITLE = "title";
    public static String KEY = "key";
    public static int Cmode = 1;
    // Push Notification
    public static int pull_screen = 0;
    public static int comment = 1;
    public static int imagehidden = 0;



    // Settings Fragmentt
    public static int ep_watch = 1;

    /**
     * Unlike the finals above, this field and the ones after it can be changed at runtime.
     */
    public static boolean login = false;
    public static SettingFragment settingFragment = null;

    /**
     * This flag is read by FirebaseDataReceiver. It is a separate field from
     * Commons.g_isAppRunning.
     */
    public static boolean g_isAppRunning = false;
    public static String token = null;
}
