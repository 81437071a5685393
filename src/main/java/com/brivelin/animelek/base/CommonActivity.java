package com.brivelin.animelek.base;

import android.util.Patterns;

/**
 * The app's screens' common base: BaseActivity's dialogs and toasts, and the e-mail check their
 * forms share.
 */
public abstract class CommonActivity extends BaseActivity {

    public static boolean isEmailValid(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
