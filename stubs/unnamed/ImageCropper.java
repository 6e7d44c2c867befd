// Stand-in for the Android Image Cropper library: builds the crop request that opens CropActivity
// for request 203, and reads its result.
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.theartofdev.edmodo.cropper.CropImageView;

public class ImageCropper {

    public static CropRequest activity(Uri source) {
        return new CropRequest(source);
    }

    /** The result that CropActivity returned, or null when it returned no Intent. */
    public static CropImageView.b getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new CropImageView.b(data.getData(), (Exception) data.getSerializableExtra(CropActivity.EXTRA_ERROR));
    }

    public static class CropRequest {
        private final Intent intent = new Intent();

        CropRequest(Uri source) {
            intent.setData(source);
        }

        public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
            intent.putExtra(CropActivity.EXTRA_ASPECT_X, aspectRatioX);
            intent.putExtra(CropActivity.EXTRA_ASPECT_Y, aspectRatioY);
        }

        public void setGuidelines(CropImageView.d guidelines) {
        }

        public void start(Activity activity) {
            intent.setClass(activity, CropActivity.class);
            activity.startActivityForResult(intent, 203);
        }
    }
}
