/*
 * Receives push broadcasts. While Constants.g_isAppRunning is false, it resets the launcher badge
 * to zero and copies the static badgeCnt into Commons.g_badgCount.
 */
package com.brivelin.animelek.firebase;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {

    private final String TAG = "FirebaseDataReceiver";
    /**
     * Static, so one count is shared by all receiver instances.
     */
    public static int badgeCnt = 0;




    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getBundleExtra("data");




        if (!Constants.g_isAppRunning) {
            ShortcutBadger.applyCount(context, 0);
            Commons.g_badgCount = badgeCnt;
        }
    }
}
