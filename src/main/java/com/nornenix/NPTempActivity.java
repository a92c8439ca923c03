/*
 * Receives permission and activity results on behalf of the ImagePickerActivity helper held in
 * AppSingleton's state. onCreate attaches this activity to the helper and asks it to check storage
 * permission. A picked image (request 200) is passed to the helper, which then starts a crop, and
 * the crop result is delivered through the helper.
 */
package com.nornenix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.yalantis.ucrop.UCrop;

public final class NPTempActivity extends AppCompatActivity {
    private ImagePickerActivity imageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSingleton.Companion companion = AppSingleton.Companion;
        AppSingleton appSingleton = companion.getInstance();
        imageHelper = appSingleton.getState();
        imageHelper.attachActivity(NPTempActivity.this);
        imageHelper.checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 201 is forwarded to the helper; any other permission result closes the
        // activity.
        if (requestCode == 201) {
            imageHelper.onPermissionResult(grantResults);
        } else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri;
        // Any result other than RESULT_OK closes this activity whatever the request code. OK
        // results with codes other than UCrop.REQUEST_CROP or 200 leave it open.
        if (resultCode != RESULT_OK) {
            finish();
        } else if (requestCode == UCrop.REQUEST_CROP) {
            uri = imageHelper.createImageUri();
            imageHelper.deliverResult(uri);
        } else if (requestCode == 200) {
            // If the result Intent is null, the helper's createImageUri supplies the URI instead.
            uri = data != null ? data.getData() : imageHelper.createImageUri();
            imageHelper.onImageSelected(uri);
            imageHelper.startCrop();
        }
    }
}
