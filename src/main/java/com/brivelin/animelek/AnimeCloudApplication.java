/*
 * Starts the app and owns its network queue. onCreate runs first: it opens the Database, then
 * copies the saved login and the comment and picture settings into the static Commons and
 * Constants. After that, every screen sends its Volley requests through addToRequestQueue on the
 * shared instance.
 */
package com.brivelin.animelek;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.preference.PrefConst;
import com.brivelin.animelek.preference.Preference;
import com.brivelin.animelek.utils.Database;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens the Database, restores the saved login and settings, and holds the one Volley queue.
 * When the system property animelek.server is set (for example http://127.0.0.1:8080), every
 * request goes to that address with its own path.
 */
public class AnimeCloudApplication extends Application {

    private static AnimeCloudApplication instance;
    private RequestQueue requestQueue;

    public static AnimeCloudApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so getInstance works for any code that runs from here on; it
        // stays null until the system creates this Application.
        instance = this;
        Database.init(this);

        Preference preference = Preference.getInstance();
        // A stored PrefConst.logout of 1 marks a saved login. SettingFragment writes 0 there on
        // log out, so the next start leaves the user a guest with the default Commons.userModel.
        if (preference.getValue(this, PrefConst.logout, 0) == 1) {
            Constants.login = true;
            Commons.userModel.setId(preference.getValue(this, PrefConst.userid, 0));
            Commons.userModel.setUsername(preference.getValue(this, PrefConst.username, ""));
            Commons.userModel.setEmail(preference.getValue(this, PrefConst.PREFKEY_USEREMAIL, ""));
            Commons.userModel.setProfilePicture(preference.getValue(this, PrefConst.picture, ""));
            Commons.userModel.setUniqid(preference.getValue(this, PrefConst.uniqid, ""));
        }
        // The current static value doubles as the default, so with nothing saved each setting
        // keeps its built-in value.
        Constants.comment = preference.getValue(this, PrefConst.comment, Constants.comment);
        Constants.imagehidden = preference.getValue(this, PrefConst.imageHidden, Constants.imagehidden);
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // The queue is built lazily on the first request and reused for every later one.
        if (requestQueue == null) {
            final String server = System.getProperty("animelek.server");
            requestQueue = Volley.newRequestQueue(this, server == null ? null : new HurlStack() {
                @Override
                protected HttpURLConnection createConnection(URL url) throws IOException {
                    return super.createConnection(new URL(server + url.getFile()));
                }
            });
        }
        requestQueue.add(request);
    }
}
