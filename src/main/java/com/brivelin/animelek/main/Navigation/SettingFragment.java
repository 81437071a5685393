/*
 * Binds the settings screen to the static Constants and Commons state. onCreateView sets each box
 * from Constants before listening, and onResume calls showLogin to write the name and the login
 * label. onClick and onCheckedChanged change that state and save it through Preference, where
 * AnimeCloudApplication reads it back on the next start.
 */
package com.brivelin.animelek.main.Navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brivelin.animelek.R;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.main.LoginActivity;
import com.brivelin.animelek.main.MainActivity;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.preference.PrefConst;
import com.brivelin.animelek.preference.Preference;

/**
 * Settings: log in (LoginActivity) or, when logged in, the user's name and log out; comments on or
 * off; hide the episodes' pictures. Each change is saved at once.
 */
public class SettingFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    MainActivity mainActivity;
    TextView txt_name, txt_login;
    CheckBox chk_comment, chk_image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        txt_name = (TextView) view.findViewById(R.id.txt_name);
        txt_login = (TextView) view.findViewById(R.id.txt_login);
        txt_login.setOnClickListener(this);
        chk_comment = (CheckBox) view.findViewById(R.id.chk_comment);
        // Checked before the listener is attached, so showing the saved state does not write it
        // again.
        chk_comment.setChecked(Constants.comment == 1);
        chk_comment.setOnCheckedChangeListener(this);
        chk_image = (CheckBox) view.findViewById(R.id.chk_image);
        chk_image.setChecked(Constants.imagehidden == 1);
        chk_image.setOnCheckedChangeListener(this);
        mainActivity.findViewById(R.id.imv_favorate).setOnClickListener(mainActivity);
        return view;
    }

    /**
     * Runs on every resume, so the label is current after LoginActivity returns.
     */
    void showLogin() {
        txt_name.setText(Constants.login ? Commons.userModel.getUsername() : getString(R.string.guest));
        txt_login.setText(Constants.login ? R.string.logout : R.string.login);
    }

    @Override
    public void onClick(View v) {
        // Only txt_login uses this listener; the current login state decides whether the tap logs
        // out or opens LoginActivity.
        if (Constants.login) {
            Constants.login = false;
            // A fresh UserModel leaves every field 0 or null, so no old id or name stays in
            // Commons.
            Commons.userModel = new UserModel();
            // Writing 0 stops AnimeCloudApplication from restoring this login on the next start.
            Preference.getInstance().put(mainActivity, PrefConst.logout, 0);
            showLogin();
            mainActivity.gotoPicture();
        } else {
            startActivity(new Intent(mainActivity, LoginActivity.class));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Only the two boxes are registered, so anything other than chk_comment is chk_image.
        if (button == chk_comment) {
            // Stored as 1 or 0, the form AnimeCloudApplication loads and the setChecked calls
            // above test.
            Constants.comment = checked ? 1 : 0;
            Preference.getInstance().put(mainActivity, PrefConst.comment, Constants.comment);
        } else {
            Constants.imagehidden = checked ? 1 : 0;
            Preference.getInstance().put(mainActivity, PrefConst.imageHidden, Constants.imagehidden);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        mainActivity.SetTitle(getString(R.string.setting));
        showLogin();
        super.onResume();
    }
}
