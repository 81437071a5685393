/*
 * Base for the app's activities, giving them shared helpers: a progress spinner, an alert dialog,
 * toasts, vibration and a press-twice-to-exit rule. onCreate must run first, because it sets
 * _context, the vibrator and _handler, which the helpers use. onResume dismisses any spinner left
 * open. onExit uses _isEndFlag, _handler and _exitRunner together to give the user a limited time
 * to confirm leaving.
 */
package com.brivelin.animelek.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.brivelin.animelek.R;
import com.brivelin.animelek.commons.Commons;

public abstract class BaseActivity extends AppCompatActivity implements Handler.Callback {

    public Context _context = null;
    public Handler _handler = null;

    /**
     * Length in milliseconds of the window for the second back press.
     */
    public static final int BACK_TWO_CLICK_DELAY_TIME = 3000;

    private Vibrator _vibrator;
    public boolean _isEndFlag = false;

    /**
     * Clearing the flag means a press after the window closes is treated as a first press again.
     */
    public Runnable _exitRunner = new Runnable() {
        @Override
        public void run() {
            _isEndFlag = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;

        _vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // The activity itself handles this handler's messages through handleMessage.
        _handler = new Handler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        closeProgress();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any failure from cancelling vibration is ignored so that super.onDestroy always
            // runs.
            if (_vibrator != null)
                _vibrator.cancel();
        } catch (Exception e) {

        }

        _vibrator = null;

        super.onDestroy();
    }

    /**
     * Example: a press at t=0 shows the toast, sets the flag and schedules a reset at t=3000 ms. A
     * second press at t=1500 ms then clears Commons.g_isAppRunning and finishes the activity,
     * while a second press at t=4000 ms just shows the toast again.
     */
    public void onExit() {
        if (_isEndFlag == false) {
            Toast.makeText(this, getString(R.string.str_back_one_more_end), Toast.LENGTH_SHORT).show();
            _isEndFlag = true;

            _handler.postDelayed(_exitRunner, BACK_TWO_CLICK_DELAY_TIME);
        } else if (_isEndFlag == true) {
            Commons.g_isAppRunning = false;

            finish();
        }
    }


    private ACProgressFlower _progressDlg;

    public void showProgress(String strMsg, boolean isCancelable) {
        // Dismissing the old spinner first keeps only one spinner tracked in _progressDlg.
        closeProgress();

        _progressDlg = new ACProgressFlower.Builder(_context)
                .sizeRatio(0.17f)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .fadeColor(Color.DKGRAY)
                .build();
        _progressDlg.show();
    }

    public void showProgress() {
        showProgress(_context.getString(R.string.loading), false);
    }

    public void closeProgress() {
        if (_progressDlg != null) {
            _progressDlg.dismiss();
            // Clearing the field makes repeated calls harmless.
            _progressDlg = null;
        }
    }

    public void showAlertDialog(String msg) {
        AlertDialog alertDialog = new AlertDialog.Builder(_context).create();

        alertDialog.setTitle(getString(R.string.app_name));
        alertDialog.setMessage(msg);

        // The OK button's listener does nothing, so tapping it just dismisses the dialog.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, _context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.show();
    }

    public void showToast(String toast_string) {
        Toast.makeText(_context, toast_string, Toast.LENGTH_SHORT).show();
    }

    public void vibrate() {
        if (_vibrator != null)
            _vibrator.vibrate(500);
    }

    /**
     * No message codes are handled here. Returning false lets the Handler fall back to its own
     * handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

        }

        return false;
    }

}
