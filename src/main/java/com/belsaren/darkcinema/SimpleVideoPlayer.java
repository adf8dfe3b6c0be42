/*
 * Plays one video full-screen. The activity is built in code: a VideoView fills the window, a
 * MediaController supplies play, pause and seek controls, and an optional cookie header is sent
 * with the request.
 */
package com.belsaren.darkcinema;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the url extra, sending the cookie extra as a Cookie header when there is one.
 */
public class SimpleVideoPlayer extends AppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);

        // Stays empty without a cookie extra, so the request then carries no extra headers.
        Map<String, String> headers = new HashMap<>();
        String cookie = getIntent().getStringExtra("cookie");
        if (cookie != null) {
            headers.put("Cookie", cookie);
        }
        MediaController mediaController = new MediaController(this);
        // Anchoring to the VideoView places the controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // The url extra is required, because Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")), headers);
        videoView.start();
    }
}
