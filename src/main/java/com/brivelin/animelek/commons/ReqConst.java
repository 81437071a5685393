/*
 * Holds the server base URLs and the string names of the request parameters and response fields.
 * Code uses these when it builds requests and reads replies. Only the URLs are final; every key is
 * a plain static field that can be reassigned.
 */
package com.brivelin.animelek.commons;

public class ReqConst {

    public static final String SERVER_ADDR = "https://api-host.example";
    /**
     * Built once when the class loads. It ends with a slash so endpoint paths can be appended
     * directly.
     */
    public static final String SERVER_URL = SERVER_ADDR + "/api2/";



    public static final String SERVER_URL2 = "https://app-host.example/androidApp/";

    /**
     * Each key must match the server's spelling exactly, since JSON field lookups are
     * case-sensitive.
     */
    public static String COMMAND = "command";
    public static String CMODE = "cmode";
    public static  String ANIMEID = "animeID";
    public static String EP_ID = "id";
    public static String NAME = "name";
    public static String EP_IMAGE = "image";
    public static String EP_STATUS = "status";
    public static String EP_YEAR = "year";
    public static String EP_NAME = "epName";
    public  static  String RESULT2 = "result2";
    public static  String RESULT="result";

    public static String RESULT3 = "result3";

    /**
     * The response keys mix case styles (SettingsResult, mainResult, hdURl), and each must be kept
     * exactly as written here.
     */
    public static String SETTINGRESULT = "SettingsResult";

    public static String VERSION = "version";
    public static String ENABLEDOWNLOAD = "Download";
    public static String AdType = "Ad";

    public static String EP_KEYWORD = "keywords";
    public  static String MAINRESULT = "mainResult";
    public static String AGE = "age";
    public static String RANK = "rank";
    public static String GENRES = "genres";
    public static String STORY = "story";
    public static String RELATEDID = "relatedID";
    public static String IMAGE300 = "image300";
    public static String IMAGE170 = "image170";
    public static String HDURI = "hdURl";
    public static String SDURI = "sdURl";
    public static String OTHERURL = "otherURL";

    // User Information
    public static String FILTER = "filer";
    public static String EMAIL = "email";
    public static String PASSWORD = "password";
    public static String CODE = "code";
    public static String USERNAME = "username";


}
