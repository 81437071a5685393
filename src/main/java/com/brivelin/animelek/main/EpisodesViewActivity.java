/*
 * Shows one episode entry with its titles, image, play and download buttons and a comment list. A
 * play or download click stores a URL and sets flag to 1 (play) or 2 (download), then calls
 * gotoAds. The ad callbacks route by flag to choosePlayer or gotoDownloadFile. Comments are
 * fetched with Volley POSTs in pages of 20 and appended to commentModels, the list shared with
 * commentListAdapter. SendComment posts, likes or dislikes a comment and then reloads the list or
 * updates one entry. Starting playback, and downloadfile, record the episode and relative ids
 * through Database.
 */
package com.brivelin.animelek.main;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.MediaRouteButton;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.CommentListAdapter;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.model.CommentModel;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.model.UserModel;
import com.brivelin.animelek.utils.Database;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.cast.framework.CastContext;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import xdroid.core.Global;

/**
 * The activity is its own click listener, so every button registered in loadLayout is handled by
 * one switch on view id in onClick.
 */
public class EpisodesViewActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Both objects come from the intent extras in onCreate, under the keys "your_obj" and
     * "your_relative", and gotoComment passes them on under the same keys.
     */
    EpisodesEntity episodesEntity;
    EpRelative epRelative;

    TextView txt_title, txt_eptitle, txt_empty;

    VideoView ui_videoView;

    ImageView imv_play1;
    ImageView imv_play2;

    ImageView imv_download1;
    ImageView imv_download2;

    ImageView btn_send;
    ImageView imv_comment;
    ImageView imageView;
    EditText edt_message;
    SwipyRefreshLayout ui_refreshLayout;

    CastContext castContext;
    MediaRouteButton mMediaRouteButton;

    ListView listView;

    ImageView background;

    ProgressDialog mProgressDialog;

    Intent intent;

    int filesize = 0;

    /**
     * FILEURL and FILENAME are set together by the download buttons and read later by useADM and
     * savefile, after the ad step has run.
     */
    String FILENAME, fileName, FILEURL;
    String outfile = "";
    Context context = null;

    String ts;

    /**
     * Playback URL chosen by the play buttons and read by both branches of the choosePlayer
     * dialog.
     */
    String file_url;

    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episodes_view);

        //Progressdialog
        mProgressDialog = new ProgressDialog(EpisodesViewActivity.this);
        // The dialog is set up here but not shown by the shown flows; downloadfile attaches a
        // cancel listener to it, and DownloadTask dismisses it.
        mProgressDialog.setMessage(getString(R.string.download));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(true);

        // The extras are read before loadLayout, which reads names, image and id from these
        // objects.
        Bundle extras = getIntent().getExtras();
        epRelative = (EpRelative) extras.getSerializable("your_relative");

        episodesEntity = (EpisodesEntity) extras.getSerializable("your_obj");

        context = this;

        // configureAdColony must run before any click, because gotoAds passes the listener and
        // ad_options it creates to the AdColony request.
        configureAdColony();
        loadLayout();

    }

    void configureAdColony() {
        // AdColony is configured once per onCreate with the app id and zone id from string
        // resources, a fixed user id string and fixed demographic metadata.
        AdColonyAppOptions app_options = new AdColonyAppOptions()
                .setUserID("unique_user_id");
        AdColony.configure(this, app_options, getString(R.string.adcolonyid),
                getString(R.string.zoneid));

        AdColonyUserMetadata metadata = new AdColonyUserMetadata()
                .setUserAge(26)
                .setUserEducation("bachelors_degree")
                .setUserGender("male");


        ad_options = new AdColonyAdOptions()
                .setUserMetadata(metadata);

        // The listener continues the play or download flow for the AdColony path; onRequestFilled
        // only stores the interstitial in ad, and showing it is left to the delayed runnable in
        // gotoAds.
        listener = new AdColonyInterstitialListener() {
            // Ad passed back in request filled callback, ad can now be shown
            @Override
            public void onRequestFilled(AdColonyInterstitial adColonyInterstitial) {
                ad = adColonyInterstitial;
                super.onClosed(ad);

            }

            // Ad request was not filled
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onClosed(ad);
                if (flag == 1) {
                    choosePlayer();
                } else {
                    gotoDownloadFile();
                }
            }


            @Override
            public void onOpened(AdColonyInterstitial ad) {
            }

            public void onExpiring(AdColonyInterstitial ad) {
                super.onClosed(ad);

            }


            @Override
            public void onAudioStopped(AdColonyInterstitial ad) {
                super.onAudioStopped(EpisodesViewActivity.this.ad);
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {

                super.onClosed(ad);

                if (flag == 1) {
                    choosePlayer();
                } else {
                    gotoDownloadFile();
                }
            }
        };


    }

    // Members variables
    private AdColonyInterstitial ad;
    /**
     * listener and ad_options are created once in configureAdColony and reused by every AdColony
     * request. ad holds the last filled interstitial and is not cleared in this class, so later
     * requests may find it still set.
     */
    private AdColonyInterstitialListener listener;
    private AdColonyAdOptions ad_options;


    void loadLayout() {
        // The back row finishes the activity through onClick.
        LinearLayout lyt_back = (LinearLayout) findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(this);

        edt_message = (EditText) findViewById(R.id.edt_message);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(epRelative.getName());
        txt_eptitle = (TextView) findViewById(R.id.txt_eptitle);
        txt_eptitle.setText(episodesEntity.getName());

        txt_empty = (TextView) findViewById(R.id.txt_empty);

        imageView = (ImageView) findViewById(R.id.imageView);


        imv_play1 = (ImageView) findViewById(R.id.imv_play1);
        imv_play2 = (ImageView) findViewById(R.id.imv_play2);
        imv_download1 = (ImageView) findViewById(R.id.imv_download1);
        imv_download2 = (ImageView) findViewById(R.id.imv_download2);
        imv_comment = (ImageView) findViewById(R.id.imv_comment);
        imv_play1.setOnClickListener(this);
        imv_play2.setOnClickListener(this);
        imv_download1.setOnClickListener(this);
        imv_download2.setOnClickListener(this);

        btn_send = (ImageView) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);
        imv_comment.setOnClickListener(this);


        imv_comment.setVisibility(View.GONE);

        // Download controls are hidden unless the app model reports the value exactly 1; any other
        // value, including 0, hides both buttons and their row.
        if (Commons.appModel.getEnabledownload() != 1) {
            imv_download2.setVisibility(View.GONE);
            imv_download1.setVisibility(View.GONE);
            findViewById(R.id.lyt_download).setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.listview);

        background = (ImageView) findViewById(R.id.background);

        // The header image is left black when the image URL is the literal text "null" or empty,
        // or when Constants.imagehidden is 1; otherwise Picasso loads and fits it.
        if (epRelative.getImage170().equals("null") || epRelative.getImage170().equals("") || Constants.imagehidden == 1) {

            imageView.setBackgroundColor(getResources().getColor(R.color.black));
        } else {

            Picasso.with(Global.getContext()).load(epRelative.getImage170()).fit().into(imageView);

        }

        ui_refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);
        // Swipe paging is only wired when comments are enabled: a swipe from the top reloads from
        // offset 0, and a swipe from the bottom fetches the next page.
        if (Constants.comment == 1) {
            ui_refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        getComments(true);
                    } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        getComments(false);
                    }
                }
            });
        }

        // The adapter is bound once here; later loads hand it the same commentModels list instead
        // of building a new adapter.
        commentListAdapter = new CommentListAdapter(this);
        listView.setAdapter(commentListAdapter);


        // Must run after edt_message is found, since the touch handler reads its window token.
        Keyboard();
    }


    /**
     * Offset sent to the server, in steps of 20: a refresh sets 0, and each later bottom swipe
     * adds 20, so two swipes after a refresh request offset 40.
     */
    int _pageIndex = 0;
    /**
     * Accumulates every page loaded since the last refresh; SendComment indexes into it by list
     * position.
     */
    ArrayList<CommentModel> commentModels = new ArrayList<>();
    CommentListAdapter commentListAdapter = null;

    void getComments(final boolean isRefresh) {

        // The swipe spinner is stopped as soon as the request starts, not when the response
        // arrives.
        ui_refreshLayout.setRefreshing(false);

        // A refresh resets both the offset and the list so the first page replaces old items;
        // paging keeps the list and appends.
        if (isRefresh) {
            _pageIndex = 0;
            commentModels.clear();
        } else
            _pageIndex += 20;


        String url = "https://api.example/androidApp/";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            closeProgress();
                            JSONObject jobj = new JSONObject(response);
                            // Each entry of the result array becomes one CommentModel appended in
                            // server order. If a field is missing, the exception ends the loop,
                            // and entries parsed before it stay in the list.
                            JSONArray jarray = jobj.getJSONArray(ReqConst.RESULT);

                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject object = jarray.getJSONObject(i);
                                CommentModel commentModel = new CommentModel();
                                commentModel.setId(object.getInt("id"));
                                commentModel.setEpid(object.getInt("epID"));
                                commentModel.setUserid(object.getInt("userID"));
                                commentModel.setTime(object.getString("time"));
                                commentModel.setContent(object.getString("content"));
                                commentModel.setUsername(object.getString("username"));
                                commentModel.setProfilePicture(object.getString("profilePicture"));
                                commentModel.setLike(object.getInt("likes"));
                                commentModel.setDislikes(object.getInt("dislikes"));

                                commentModels.add(commentModel);

                            }

                            // The empty-state text is only ever hidden here, once at least one
                            // comment is held; an empty response leaves it as it was.
                            if (commentModels.size() > 0) {
                                txt_empty.setVisibility(View.GONE);
                            }

                            commentListAdapter.setUserDatas(commentModels);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                closeProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these parameters when it builds the request body, so _pageIndex is
                // taken at send time. The episode id sent is epRelative's id.
                Map<String, String> params = new HashMap<>();
                params.put(ReqConst.COMMAND, "getComments");
                params.put("offset", String.valueOf(_pageIndex));
                params.put("epID", String.valueOf(epRelative.getId()));
                return params;
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);

    }

    void Keyboard() {
        LinearLayout for_hide_kb = (LinearLayout) findViewById(R.id.lyt_container);
        // Any touch on the container hides the soft keyboard. Returning false lets the touch still
        // reach other handlers.
        for_hide_kb.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) EpisodesViewActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);

                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Created on every click but used only by the default-player button in choosePlayer. That
        // button works only because onClick ran first.
        intent = new Intent(this, VideoPlayerActivity.class);

        switch (v.getId()) {
            case R.id.lyt_back:
                finish();
                break;
            case R.id.imv_play1:
                // flag 1 means play. This button uses the SD URL getter and play2 uses the HD one;
                // both then go through the ad step.
                flag = 1;
                file_url = epRelative.getSdurl();
                gotoAds();

                break;
            case R.id.imv_play2:
                flag = 1;
                file_url = epRelative.getHdurl();
                gotoAds();
                break;

            case R.id.imv_download1:
                // flag 2 means download. The file name is the episode name, a space, the relative
                // name and ".mp4", so names "Ep 3" and "Show" give "Ep 3 Show.mp4".
                flag = 2;
                FILEURL = epRelative.getSdurl();
                FILENAME = episodesEntity.getName() + " " + epRelative.getName() + ".mp4";

                Log.d("HD", FILEURL);
                gotoAds();
                break;
            case R.id.imv_download2:
                flag = 2;
                FILEURL = epRelative.getHdurl();
                Log.d("SD", FILEURL);
                FILENAME = episodesEntity.getName() + " " + epRelative.getName() + ".mp4";
                gotoAds();
                break;

            case R.id.btn_send:
                // Posting is skipped without any message when Constants.login is false; option 1
                // means add a comment with the text in edt_message.
                if (Constants.login) {
                    SendComment(1, 0, 0);
                }
                break;

            case R.id.imv_comment:
                gotoComment();
                break;
        }
    }


    void choosePlayer() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The positive button plays in the app's own player activity. The negative button tries
        // two external player packages in turn, then opens a store page; startActivity throws when
        // no activity matches a package, which moves control to the next catch.
        builder.setMessage("استخدام:")
                .setPositiveButton("المشغل الاعتيادي", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        intent.putExtra("file", file_url);
                        intent.putExtra("file_name", epRelative.getName());
                        startActivity(intent);
                        // The watch is recorded only after startActivity returns without an
                        // exception.
                        gotoSaveWatch();
                    }
                })
                .setNegativeButton("MX Player", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            Uri videoUri = Uri.parse(file_url);
                            // The stream is offered with the HLS MIME type whichever quality
                            // button was used.
                            intent.setDataAndType(videoUri, "application/x-mpegURL");
                            intent.putExtra("title", episodesEntity.getName() + " " + epRelative.getName());
                            intent.setPackage("com.mxtech.videoplayer.pro");
                            intent.putExtra("secure_uri", true);
                            startActivity(intent);
                            gotoSaveWatch();
                        } catch (Exception e) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri videoUri = Uri.parse(file_url);
                                intent.setDataAndType(videoUri, "application/x-mpegURL");
                                intent.putExtra("title", episodesEntity.getName() + " " + epRelative.getName());
                                intent.setPackage("com.mxtech.videoplayer.ad");
                                intent.putExtra("secure_uri", true);
                                startActivity(intent);
                                gotoSaveWatch();
                            } catch (Exception e2) {
                                // Reached only when neither player package could be started;
                                // nothing is recorded as watched on this path.
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad"));
                                startActivity(viewIntent);
                            }

                        }

                    }
                });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Shows an ad before playback or download, then continues by flag. When the app model's ad
     * type is 1, the interstitial's callbacks continue the flow. Otherwise an AdColony request is
     * made, and the listener from configureAdColony continues it.
     */
    void gotoAds() {

        // The progress indicator is shown before either ad path; each path decides when
        // closeProgress runs.
        showProgress();

        if (Commons.appModel.getAdtype() == 1) {

            // A new interstitial is created for every click, and its listener routes by flag
            // exactly as the AdColony listener does.
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.unitID));

            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (flag == 1) {
                        choosePlayer();
                    } else {
                        gotoDownloadFile();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (flag == 1) {
                        choosePlayer();
                    } else {
                        gotoDownloadFile();
                    }
                }

            });

            // The progress indicator is closed after Constants.ADS1_TIME whether or not the ad has
            // loaded or closed by then.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeProgress();
                }
            }, Constants.ADS1_TIME);
        } else {
            // After Constants.ADS_TIME the runnable shows the stored ad if onRequestFilled has set
            // it; otherwise it closes the progress indicator and continues by flag without an ad.
            AdColony.requestInterstitial(getString(R.string.zoneid), listener, ad_options);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ad != null) {
                        ad.show();

                    } else {
                        closeProgress();
                        if (flag == 1) {
                            choosePlayer();
                        } else {
                            gotoDownloadFile();
                        }
                    }
                }
            }, Constants.ADS_TIME);

        }

    }

    private void showInterstitial() {
        // onAdLoaded calls this, and when the ad does not report itself loaded the flow continues
        // at once instead of waiting for a close event.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            if (flag == 1) {
                choosePlayer();
            } else {
                gotoDownloadFile();
            }
        }
    }


    /**
     * Returns true without checking on API levels below 23, or when context or permissions is
     * null; otherwise it returns false at the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Set by onClick before gotoAds; every ad callback reads it to pick the next step, so it must
     * be set before the ad request starts.
     */
    int flag = 0;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked, which is the read-storage permission in the
        // array built by useDefault; when it is denied, nothing further happens.
        if (requestCode == Constants.MY_PEQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                savefile();

            }

        }

    }

    /**
     * option chooses the command: 1 adds a comment, 2 likes and 3 dislikes the comment with
     * CommentID. item is the position in commentModels to update after a like or dislike, and must
     * be a valid index there.
     */
    public void SendComment(final int option, final int CommentID, final int item) {
        // The user is read once per call; getParams later uses this reference for the id and
        // uniqID.
        final UserModel userModel = Commons.userModel;

        String url = "https://api.example/androidApp/";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            closeProgress();
                            JSONObject jobj = new JSONObject(response);

                            // After a post the input is cleared and the list is reloaded from
                            // offset 0 only when the first result's status is the string "true".
                            if (option == 1) {

                                if (jobj.getJSONArray(ReqConst.RESULT).getJSONObject(0).getString("status").equals("true")) {
                                    edt_message.setText("");
                                    getComments(true);
                                }
                            } else {
                                // For a like or dislike the server's new totals replace both
                                // counts on the model at item, and notifyDataSetChanged redraws
                                // the list without reloading it.
                                JSONObject object = jobj.getJSONArray(ReqConst.RESULT).getJSONObject(0);

                                int like = object.getInt("likes");
                                int unlike = object.getInt("dislikes");
                                CommentModel commentModel = commentModels.get(item);
                                commentModel.setLike(like);
                                commentModel.setDislikes(unlike);
                                commentListAdapter.notifyDataSetChanged();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                closeProgress();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Any option other than 1, 2 or 3 sends an empty parameter map with no command.
                if (option == 1) {
                    params.put(ReqConst.COMMAND, "addComment");
                    params.put("epID", String.valueOf(epRelative.getId()));
                    params.put("userID", String.valueOf(userModel.getId()));
                    params.put("content", edt_message.getText().toString());
                    params.put("uniqID", userModel.getUniqid());
                } else if (option == 2) {
                    params.put(ReqConst.COMMAND, "addlike");
                    params.put("commentID", String.valueOf(CommentID));
                    params.put("userID", String.valueOf(userModel.getId()));
                    params.put("uniqID", userModel.getUniqid());
                } else if (option == 3) {
                    params.put(ReqConst.COMMAND, "addDisLike");
                    params.put("commentID", String.valueOf(CommentID));
                    params.put("userID", String.valueOf(userModel.getId()));
                    params.put("uniqID", userModel.getUniqid());
                }

                return params;
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(request);

    }

    /*- Download Files-----------------------------------------------------------------------------------------------------------------------------------------------------------*/
    void gotoDownloadFile() {
        // The positive button hands the URL to an external download app, and the negative button
        // uses the system DownloadManager after a permission check.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("استخدام:")
                .setPositiveButton("ADM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        useADM();
                    }
                })
                .setNegativeButton("الاعتيادي", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        useDefault();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public void useADM() {
        try {
            // Each attempt targets one package; a missing package makes startActivity throw, so
            // the next package is tried, and after three failures a store page is opened.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri videoUri = Uri.parse(FILEURL);
            intent.setDataAndType(videoUri, "Link");
            intent.putExtra("title", episodesEntity.getName() + " " + epRelative.getName());
            intent.setPackage("com.dv.adm.pay");
            intent.putExtra("secure_uri", true);
            startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri videoUri = Uri.parse(FILEURL);
                intent.setDataAndType(videoUri, "Link");
                intent.putExtra("title", episodesEntity.getName() + " " + epRelative.getName());
                intent.setPackage("com.dv.adm");
                intent.putExtra("secure_uri", true);
                startActivity(intent);
            } catch (Exception e2) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri videoUri = Uri.parse(FILEURL);
                    intent.setDataAndType(videoUri, "Link");
                    intent.putExtra("title", episodesEntity.getName() + " " + epRelative.getName());
                    intent.setPackage("com.dv.adm.old");
                    intent.putExtra("secure_uri", true);
                    startActivity(intent);
                } catch (Exception e3) {
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=com.dv.adm"));
                    startActivity(viewIntent);
                }
            }
        }
    }

    public void useDefault() {
        // All three permissions are requested together when any is missing; savefile then runs
        // from onRequestPermissionsResult instead of here.
        String[] PERMISSIONS = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        };
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, Constants.MY_PEQUEST_CODE);
        } else {
            savefile();
        }
    }

    public void savefile() {
        Toast.makeText(EpisodesViewActivity.this, getString(R.string.download), Toast.LENGTH_SHORT).show();
        // mkdir creates only this last folder level. The DownloadManager destination below points
        // at the same folder under the public Movies directory.
        File direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + "/AnimeCloudVideo/");
        if (!direct.exists()) {
            direct.mkdir();
            Log.d("log", "dir created for first time");
        }
        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(FILEURL);
        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);
        // Download is allowed on Wi-Fi or mobile data but not while roaming, and a notification
        // stays visible while it runs and after it completes. The id returned by enqueue is not
        // kept, so this class cannot track or cancel it.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(FILENAME)
                .setMimeType("video/mp4")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, File.separator + "AnimeCloudVideo" + File.separator + FILENAME);

        dm.enqueue(request);
    }

    public void downloadfile() {
        // The watch is recorded before the transfer starts, not after it succeeds.
        gotoSaveWatch();
        final DownloadTask downloadTask = new DownloadTask(EpisodesViewActivity.this);
        downloadTask.execute(_videoPath);
        // Cancelling the progress dialog cancels the task, which checks isCancelled once per chunk
        // read.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
            }
        });

    }


    String _videoPath = "";

    /**
     * Streams one URL to a file on external storage on a background thread. It returns null on
     * success or cancellation, or a text describing the HTTP status or exception.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;

            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {

                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                // The target path is built from ts, so downloads made with the same ts value write
                // to the same file.
                String filePath = "/sdcard/anime_" + ts + ".mp4";

                String stringLength = String.valueOf(fileLength);

                Log.d("stringlenght==", stringLength);
                // download the file
                input = connection.getInputStream();
                output = new FileOutputStream(filePath);

                byte data[] = new byte[4096];
                long total = 0;
                int count;
                // Data is copied in 4096-byte chunks, and cancellation is checked before each
                // chunk is written.
                while ((count = input.read(data)) != -1) {
                    // allow canceling with back button
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;


                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                    {
                        publishProgress((int) (total * 100 / fileLength));
                    }

                    output.write(data, 0, count);

                    Log.d("count==", String.valueOf(count));
                    Log.d("total==", String.valueOf(total));
                    Log.d("filelength==", String.valueOf(fileLength));
                    // Once the byte count equals the reported length, the dialog is dismissed and
                    // the activity is finished. An unknown length of -1 never matches, so the loop
                    // simply ends at end of stream.
                    if ((int) total == (fileLength)) {
                        mProgressDialog.dismiss();

                        finish();

                        new CountDownTimer(5000, 1000) {

                            public void onTick(long millisUntilFinished) {

                            }

                            public void onFinish() {

                            }
                        }.start();

                    }
                }
            } catch (Exception e) {
                // Failures are returned as text instead of thrown; the finally block still closes
                // both streams and disconnects.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }
    }

    void gotoComment() {
        // The comment screen receives the same two objects under the keys this activity reads in
        // onCreate.
        Intent intent = new Intent(this, CommentActivity.class);

        Bundle extras = new Bundle();
        extras.putSerializable("your_obj", episodesEntity);
        extras.putSerializable("your_relative", epRelative);

        intent.putExtras(extras);

        startActivity(intent);
    }

    void gotoSaveWatch() {
        // Stores the episode id and the relative id as two separate Database records.
        Database.createWatch(episodesEntity.getId());
        Database.createRelative(epRelative.getId());
    }

    @Override
    public void onResume() {

        // Runs on every resume, including the first one after onCreate, so returning from another
        // screen reloads comments from offset 0.
        if (Constants.comment == 1) {
            getComments(true);
        }

        super.onResume();
        // Applied after super.onResume on every resume, so the Arabic locale is set again even if
        // the configuration changed while the activity was paused.
        setArabic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    void setArabic() {
        // Sets the JVM default locale and updates both the base context's resources and this
        // activity's resources to "ar".
        Locale locale = new Locale("ar");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        Resources res = getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
