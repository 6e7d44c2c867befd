// Stand-in for the Android Image Cropper library, which is not served here: the guidelines option
// and the crop result that the code calls.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum Guidelines {
        /**
         * The library also has OFF and ON_TOUCH.
         */
        ON
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image's Uri. */
        public Uri getUri() {
            return uri;
        }

        /** The error that stopped the crop, or null. */
        public Exception getError() {
            return error;
        }
    }
}
