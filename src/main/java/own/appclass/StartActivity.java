/*
 * Lets the user pick a gallery photo and opens the eraser screen once the pick succeeds. The
 * button starts the pick with request code 1. onActivityResult accepts only that code with
 * RESULT_OK, then stores the photo's Uri in a static field for the next screen to read.
 */
package own.appclass;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import uvz.videoeditor.backgroundchanger.videobackgroundchanger.R;
import uvz.videoeditor.backgroundchanger.videobackgroundchanger.activity.EraseImage_Activity;

/**
 * The start screen: its button picks a photo from the gallery, which EraseImage_Activity crops
 * as it opens.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * Static, so the eraser screen can read it without an Intent extra. It is replaced on each
     * successful pick and left as it was on a cancelled one.
     */
    public static Uri selectedImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request code 1 here must match the check in onActivityResult, or the pick's
                // result is ignored.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one answering another request, opens nothing and leaves the start
        // screen as it was.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedImageUri = data.getData();
            startActivity(new Intent(this, EraseImage_Activity.class));
        }
    }
}
