/*
 * Plays a rendered video in a loop and shares it. The file path comes in the "link_photo_es" extra
 * and is turned into a file Uri once in onCreate. That Uri is used both for playback and as the
 * stream that the share chooser sends.
 */
package uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;

/**
 * Plays the rendered video whose path comes in "link_photo_es" and shares it. Going back returns
 * to EditActivity, which then closes the editor screens.
 */
public class ShareActivity extends AppCompatActivity {

    public VideoView videoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // A missing extra gives a null path, and the File constructor throws a
        // NullPointerException on null.
        final Uri video = Uri.fromFile(new File(getIntent().getStringExtra("link_photo_es")));
        videoView = findViewById(R.id.video);
        // Looping is turned on in each prepare callback, so the preview starts over when it
        // reaches the end.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        videoView.setVideoURI(video);
        videoView.start();
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, video);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
