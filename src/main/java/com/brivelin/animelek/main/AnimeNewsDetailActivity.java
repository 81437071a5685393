/*
 * Shows a news article in an embedded web view. onCreate takes the article model from the shared
 * Commons holder, so it must be set there before this activity starts. loadLayout then shows a
 * progress indicator, wires the back row and loads the article URL into the web view.
 */
package com.brivelin.animelek.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelin.animelek.R;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.model.AniNewsModel;

import im.delight.android.webview.AdvancedWebView;

public class AnimeNewsDetailActivity extends CommonActivity implements View.OnClickListener {
    TextView txt_title;
    AdvancedWebView txt_content;
    AniNewsModel aniNewsModel = new AniNewsModel();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityanimenuewslayout);
        // Replaces the empty default model with the shared one, so the URL read in loadLayout
        // comes from Commons.aniNewsModel.
        aniNewsModel = Commons.aniNewsModel;
        loadLayout();
    }
    void loadLayout(){
        showProgress();
        // The progress indicator closes on a fixed Constants.WEBVIEW_TIME delay, not when the page
        // finishes loading.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                closeProgress();
            }
        }, Constants.WEBVIEW_TIME);
        LinearLayout lyt_back = (LinearLayout)findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(this);
        txt_title = (TextView)findViewById(R.id.txt_title);
        txt_content = (AdvancedWebView)findViewById(R.id.webview);
        txt_content.loadUrl(aniNewsModel.getUrl());

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lyt_back:
                finish();
                break;
        }
    }
}
