/*
 * Plays one video from a local file path or a remote URI given in the launching intent. An
 * advertisement video can be played first. If a local file fails to play, the file is deleted. The
 * activity then restarts itself to stream the "alternative" URL when online, or leaves when
 * offline. When Back is pressed, the share of the main video watched is saved as a percentage in
 * shared preferences under videoSeenPercent.
 */
package com.evbetra.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import java.io.File;

public class VideoPlayer extends Activity {

    public VideoView v;
    public VideoView v2;
    ProgressBar progressBar;
    String url_Advertise = "";
    String url;
    /**
     * True when only the main video plays. False when an advertisement plays first, which makes
     * onKeyDown read progress from v2.
     */
    boolean isSingleMode = true;
    /**
     * "local" means url is a file path; any other value makes url be parsed as a URI.
     */
    String loadLocation = "";
    /**
     * Fallback URL used after a local file fails; stays null when the intent lacks it.
     */
    String alternative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);

        if (getIntent().hasExtra("url_Advertise")) {
            url_Advertise = getIntent().getExtras().getString("url_Advertise");
        }

        // url and location are read without a presence check, so the intent is expected to carry
        // extras.
        url = getIntent().getExtras().getString("url");
        loadLocation = getIntent().getExtras().getString("location");
        if (getIntent().hasExtra("alternative")) {
            alternative = getIntent().getExtras().getString("alternative");
        }

        // An empty advertisement URL selects single-video mode.
        if (url_Advertise.equals("")) {
            playVideo();
        } else {
            isSingleMode = false;
            playVideo_Queue();
        }
    }

    /**
     * method play single video
     */
    private void playVideo() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        v = (VideoView) findViewById(R.id.videoView1);
        if (loadLocation.equals("local")) {
            v.setVideoPath(url);
        } else {
            Uri vidUri = Uri.parse(url);
            v.setVideoURI(vidUri);
            Log.d("url2", url);
        }

        try {
            MediaController vidControl = new MediaController(this);
            vidControl.setAnchorView(v);
            v.setMediaController(vidControl);
            v.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
            showDialog("Error", "" + ex.getMessage());
        }
        // Playback starts only once the source is prepared, which is also when the progress
        // spinner is hidden.
        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
                try {
                    v.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    showDialog("Error", "" + ex.getMessage());
                }
            }
        });
        v.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // For a local file, the unplayable file is deleted. The activity then relaunches
                // as an online player of the alternative URL, or goes back when offline. An error
                // on an online source just goes back.
                if (loadLocation.equals("local")) {
                    // Error
                    File file = new File(url);
                    file.delete();
                    // Reload Page
                    if (isConnectedToInternet()) {
                        // A copy of the original intent keeps its other extras. The alternative
                        // URL is also passed on as its own fallback.
                        Intent i = new Intent(getIntent());
                        i.putExtra("location", "online");
                        i.putExtra("url", alternative);
                        i.putExtra("alternative", alternative);
                        finish();
                        startActivity(i);
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }


                // Returning false reports the error as unhandled, so the player goes on to call
                // any completion listener; none is set in this mode.
                return false;
            }
        });
    }

    /**
     * method play advertise video, then the main video
     */
    private void playVideo_Queue() {

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        v = (VideoView) findViewById(R.id.videoView1);
        Uri vidUri = Uri.parse(url_Advertise);
        v.setVideoURI(vidUri);
        // VideoView remembers this start request and begins playback once the advertisement is
        // prepared.
        v.start();

        MediaController vidControl = new MediaController(this);
        vidControl.setAnchorView(v);
        v.setMediaController(vidControl);

        v.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progressBar.setVisibility(View.GONE);
            }
        });

        // When the advertisement ends, the main video is loaded into the same view. The listener
        // is cleared first so that the end of the main video does not run this again.
        v.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                v.setOnCompletionListener(null);
                v.stopPlayback();
                // Same view id as v, so v2 is the same VideoView. It becomes non-null only after
                // the advertisement has finished, and onKeyDown relies on that.
                v2 = (VideoView) findViewById(R.id.videoView1);
                // The prepared listener set above is still attached to this view, so it hides the
                // spinner again once the main video is prepared.
                progressBar.setVisibility(View.VISIBLE);
                if (loadLocation.equals("local")) {
                    v2.setVideoPath(url);
                } else {
                    Uri vidUri = Uri.parse(url);
                    v2.setVideoURI(vidUri);
                }

                v2.start();

                MediaController vidControl = new MediaController(VideoPlayer.this);
                vidControl.setAnchorView(v2);
                v2.setMediaController(vidControl);
                v2.getCurrentPosition();
            }
        });

        v.requestFocus();
    }

    @Override
    @SuppressLint("ShowToast")
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            float percent = 0;
            // The file name is the text after the last slash; with no slash, lastIndexOf gives -1
            // and the whole url is used. For example, ".../media/clip.mp4" gives "clip.mp4". It is
            // only logged.
            String fileName = url.subSequence(url.lastIndexOf("/") + 1, url.length()).toString();

            if (isSingleMode) {
                int position = v.getCurrentPosition();
                int duration = v.getDuration();

                // The division is done in double, so a position of 30000 ms out of 120000 ms gives
                // 25.0. A zero duration gives NaN or infinity rather than an exception.
                percent = (float) ((position / (double) duration) * 100.0);

            } else if (v2 != null) {
                int position = v2.getCurrentPosition();
                int duration = v2.getDuration();
                percent = (float) ((position / (double) duration) * 100.0);
            }
            // While the advertisement is still playing, v2 is null and 0 is stored. Each save
            // overwrites the previous value, so only one percentage is kept.
            setSharePreferences("videoSeenPercent", String.valueOf(percent));
            Log.d("fileName", String.valueOf(fileName));
            Log.d("percent", String.valueOf(percent));
        }
        // The event still gets default handling, so Back closes the activity after the percentage
        // is saved.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes to the same preferences file ApplicationBase uses; commit finishes writing before the
     * activity closes.
     */
    public void setSharePreferences(String key, String value) {
        SharedPreferences sharedpreferences = getSharedPreferences("com.evbetra.app",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public Boolean isConnectedToInternet() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Failures while building or showing the dialog are only logged.
     */
    public void showDialog(String Title, String Description) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // set title

            alertDialogBuilder.setTitle(Title);
            alertDialogBuilder.setMessage(Description).setCancelable(true);
            // create alert dialog
            AlertDialog alertDialog = alertDialogBuilder.create();
            // show it
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
