/*
 * Returns the absolute path of the AnimeVideo folder on external storage, creating it first if
 * needed.
 */
package com.brivelin.animelek.model;

import android.os.Environment;

import com.brivelin.animelek.main.EpisodesViewActivity;

import java.io.File;

public class GetUrl {

    public static String getLocalFolderPath(EpisodesViewActivity context)
    {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/AnimeVideo");

        if (!mediaStorageDir.exists()) {
            // mkdirs also creates missing parents; when it fails, callers get null instead of a
            // path.
            if (!mediaStorageDir.mkdirs())
                return null;
        }

        return mediaStorageDir.getAbsolutePath();
    }
}
