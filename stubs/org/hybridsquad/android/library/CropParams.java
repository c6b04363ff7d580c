/*
 * Stand-in for the PhotoCropper library's CropParams (org.hybridsquad.android.library): where the
 * cropped photo is written and its aspect and size.
 */
package org.hybridsquad.android.library;

import android.net.Uri;

public class CropParams {
    public Uri uri = CropHelper.buildUri("crop_cache_file.jpg");
    public int aspectX = 1;
    public int aspectY = 1;
    public int outputX = 300;
    public int outputY = 300;
}
