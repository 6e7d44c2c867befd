// Stand-in for the Android Image Cropper library: builds the crop request that opens
// CropImageActivity for request 203, and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result that CropImageActivity returned, or null when it returned no Intent. */
    public static CropImageView.CropResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.CropResult(data.getData(), (Exception) data.getSerializableExtra(CropImageActivity.EXTRA_ERROR));
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri source) {
            intent.setData(source);
        }

        public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(CropImageActivity.EXTRA_ASPECT_Y, aspectRatioY);
        }

        /**
         * The guidelines are ignored here; the library shows them on its crop window.
         */
        public void setGuidelines(CropImageView.Guidelines guidelines) {
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(intent, 203);
        }
    }
}
