/*
 * Process-wide mutable state that screens share through static fields: cached episode lists, the
 * app, news and user models, a token, the badge count and a running flag.
 */
package com.brivelin.animelek.commons;

import com.brivelin.animelek.model.AniNewsModel;
import com.brivelin.animelek.model.AppModel;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.model.UserModel;

import java.util.ArrayList;

public class Commons {

    public static  String  token;
    public static ArrayList<EpisodesEntity> randomeEPentity = new ArrayList<>();
    public  static ArrayList<EpisodesEntity> lastEPentity = new ArrayList<>();
    public  static ArrayList<EpisodesEntity> newEPentity = new ArrayList<>();

    public  static AppModel appModel = new AppModel();

    public static AniNewsModel aniNewsModel = new AniNewsModel();
    public static UserModel userModel = new UserModel();
    public static int g_badgCount = 0;

    /**
     * BaseActivity.onExit clears this flag. It is a separate field from Constants.g_isAppRunning,
     * which FirebaseDataReceiver reads.
     */
    public static boolean g_isAppRunning = false;

}
