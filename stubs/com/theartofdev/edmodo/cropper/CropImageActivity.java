// Stand-in for the Android Image Cropper library's crop screen. It has no window to drag: it cuts
// the largest centred region of the asked aspect ratio from the source image, writes it to a file
// of the app's and returns RESULT_OK with that file's Uri, or 204 with the error.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public static final String EXTRA_ASPECT_X = "aspect_x";
    public static final String EXTRA_ASPECT_Y = "aspect_y";
    public static final String EXTRA_ERROR = "error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream(request.getData())) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                throw new IOException("Can not read the image " + request.getData());
            }
            // Without an asked ratio this cuts a centred square, while the library lets the user
            // crop freely.
            int aspectX = request.getIntExtra(EXTRA_ASPECT_X, 1);
            int aspectY = request.getIntExtra(EXTRA_ASPECT_Y, 1);
            int width = source.getWidth();
            int height = source.getHeight();
            if ((long) width * aspectY > (long) height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped.png");
            try (OutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(204, new Intent().putExtra(EXTRA_ERROR, e));
        }
        finish();
    }
}
