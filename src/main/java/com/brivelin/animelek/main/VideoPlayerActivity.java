/*
 * Plays one video as soon as the screen opens. onCreate gives the VideoView a MediaController for
 * pause and seek, sets the URI from Constants.KEY_FILE and starts playback; the back area finishes
 * the screen.
 */
package com.brivelin.animelek.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivelin.animelek.R;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Constants;

/**
 * The built-in player: plays the address in extra "file" in a VideoView, titled with extra
 * "file_name".
 */
public class VideoPlayerActivity extends CommonActivity implements View.OnClickListener {
    VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        findViewById(R.id.lyt_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText(getIntent().getStringExtra("file_name"));

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Constants.KEY_FILE)));
        // start may run before the video is prepared; VideoView then begins playing once it is
        // ready.
        videoView.start();
    }

    @Override
    public void onClick(View v) {
        // Only lyt_back uses this listener, so any click here leaves the player.
        finish();
    }
}
