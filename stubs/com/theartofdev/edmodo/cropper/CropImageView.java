// Stand-in for the Android Image Cropper library, which is not served here, under the names that
// the code calls: the guidelines option d and the crop result b.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public class CropImageView {

    public enum d {
        ON
    }

    public static class b {
        private final Uri uri;
        private final Exception error;

        public b(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The cropped image's Uri. */
        public Uri g() {
            return uri;
        }

        /** The error that stopped the crop, or null. */
        public Exception c() {
            return error;
        }
    }
}
