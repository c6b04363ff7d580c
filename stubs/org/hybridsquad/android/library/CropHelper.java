/*
 * Stand-in for the PhotoCropper library's CropHelper (org.hybridsquad.android.library): the crop
 * cache files, the camera and crop intents, and decoding the cropped photo.
 */
package org.hybridsquad.android.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CropHelper {
    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    /** A file of that name in the external storage directory. */
    public static Uri buildUri(String fileName) {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
    }

    /** Takes a photo into the crop file. */
    static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** Crops a photo, picked from the gallery when source is null, into params.uri. */
    static Intent buildCropIntent(Uri source, CropParams params) {
        Intent intent = source == null ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                : new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*");
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", params.aspectX).putExtra("aspectY", params.aspectY)
                .putExtra("outputX", params.outputX).putExtra("outputY", params.outputY)
                .putExtra("scale", true).putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, params.uri);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) throws IOException {
        // A uri that cannot be opened throws here, where the library's CropHelper returns null for
        // a missing file.
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
