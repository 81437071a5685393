/*
 * String key constants gathered in one class so every user refers to the same key text.
 */
package com.brivelin.animelek.preference;

public class PrefConst {

    /**
     * The string value, not the constant's name, is the key; changing a value changes what any
     * code using it reads and writes.
     */
    public static final String PREFKEY_USEREMAIL = "email";
    public static final String PREFKEY_USERPWD ="password";
    public static final String PREFKEY_TOKEN = "tokenid";
    public static final String userid = "userid";
    public static final String username = "username";
    public static final String uniqid = "uniqid";
    public static final String picture = "picture";
    public static final String logout = "logout";
    public static final String imageHidden = "imageHidden";
    public static final String pull_screen = "pull_screen";
    public static final String Cmode = "cmode";
    public static final String ep_watch = "ep_watch";
    public static final String comment = "comment";

}
