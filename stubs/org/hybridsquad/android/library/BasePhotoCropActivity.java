/*
 * Stand-in for the PhotoCropper library's BasePhotoCropActivity (org.hybridsquad.android.library),
 * in the form this project uses: a title-bar screen whose photo popup (common_choose_photo_layout)
 * takes a photo with the camera or picks one from the gallery, has it cropped into
 * mCropParams.uri and hands that to onPhotoCropped; btn_del is the popup's delete button, which
 * the screen wires itself.
 */
package org.hybridsquad.android.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quamelia.ysmj.R;
import com.quamelia.ysmj.mobile.module.main.activitys.BaseActivity;

public abstract class BasePhotoCropActivity extends BaseActivity {
    protected CropParams mCropParams = new CropParams();
    protected PopupWindow photoWindow;
    protected Button btn_del;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = LayoutInflater.from(this).inflate(R.layout.common_choose_photo_layout, null);
        photoWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        btn_del = (Button) layout.findViewById(R.id.btn_del);
        layout.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(CropHelper.buildCaptureIntent(mCropParams.uri), CropHelper.REQUEST_CAMERA);
            }
        });
        layout.findViewById(R.id.btn_select_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(CropHelper.buildCropIntent(null, mCropParams), CropHelper.REQUEST_CROP);
            }
        });
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CropHelper.REQUEST_CROP && requestCode != CropHelper.REQUEST_CAMERA
                || resultCode == Activity.RESULT_CANCELED) {
            // A cancelled camera or crop ends here with no callback, where the library's activity
            // reports it through onCropCancel.
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            onCropFailed("裁剪图片失败");
        } else if (requestCode == CropHelper.REQUEST_CAMERA) {
            startActivityForResult(CropHelper.buildCropIntent(mCropParams.uri, mCropParams), CropHelper.REQUEST_CROP);
        } else {
            onPhotoCropped(mCropParams.uri);
        }
    }

    public abstract void onPhotoCropped(Uri uri);

    public void onCropFailed(String message) {
    }
}
