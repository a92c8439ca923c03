/*
 * Base for image pickers: it checks the storage permission, runs a subclass's picker, lets a crop
 * screen write the picked image into a JPEG under a per-app folder, and hands a result URI to a
 * listener. The work runs against the Activity given to attachActivity, not against this object,
 * so attachActivity must be called before any method that uses that Activity.
 * checkStoragePermission either asks for READ_MEDIA_IMAGES or goes straight to startPicker, and
 * onPermissionResult continues the same flow once the user answers. startCrop reads photoUri,
 * which the subclass's picker must have set, and deliverResult finishes the attached Activity.
 */
package com.nornenix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nornenix.BeansLib.AppState;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public abstract class ImagePickerActivity extends MainActivity {
    protected Activity activity;
    protected ImageResultListener resultListener;
    protected PermissionDeniedListener permissionListener;
    private UCrop cropper;
    private int themeColor;
    protected Uri photoUri;
    public String fileName;

    /**
     * Empty hook that subclasses can override to react to a chosen image.
     */
    public void onImageSelected(Uri imageUri) {
    }

    protected abstract void startPicker();

    /**
     * Target is <Pictures or files dir>/<app name>/<fileName>.jpg. fileName must be set first, or
     * the file is named null.jpg. mkdir creates only the last folder level.
     */
    protected Uri createImageUri() {
        File mediaStorageDir;
        // When shared storage is mounted, the target is the public Pictures folder; otherwise it
        // is the private files dir of the attached Activity.
        if (isExternalStorageMounted()) {
            mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }else{
            mediaStorageDir= activity.getFilesDir();
        }


        File mediaFile = new File(mediaStorageDir.getAbsoluteFile() + "/" + AppState.getAppName());
        File fileVirtualSerialsDir = new File(mediaFile.getPath());

        if (!fileVirtualSerialsDir.exists()) {
            fileVirtualSerialsDir.mkdir();
        }
        String  finalFileName=fileName+".jpg";
        return Uri.fromFile(new File(fileVirtualSerialsDir,finalFileName));
    }

    /**
     * The listener is optional; the attached Activity is finished whether or not one was set.
     */
    public void deliverResult(Uri imageUri) {
        if (resultListener != null) {
            resultListener.onUriReceived(imageUri);
        }
        activity.finish();
    }

    /**
     * Only the first entry is read, which matches the single permission requested in
     * checkStoragePermission; an empty array, as after a cancelled request, counts as denied.
     */
    public void onPermissionResult(int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPicker();
        } else {
            if (permissionListener != null)
                permissionListener.onDenied();
            activity.finish();
        }
    }

    public void checkStoragePermission() {
        // Below API 33 no runtime request is made and the picker starts at once; request code 201
        // is the code the host's permission callback will receive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            String[] perm = new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this.activity, perm, 201);
            } else {
                startPicker();
            }
        } else {
            startPicker();

        }
    }

    public ImagePickerActivity attachActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    @SuppressLint("ResourceAsColor")
    public void startCrop() {
        // The crop request is built once and then reused, so repeat calls keep the first source
        // URI and output file even if photoUri or fileName change later.
        if (cropper == null) {
            cropper = UCrop.of(photoUri, createImageUri());
            cropper.useSourceImageAspectRatio();
            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(true);
            options.setStatusBarColor(themeColor);
            options.setToolbarColor(themeColor);
            options.setActiveWidgetColor(themeColor);
            cropper.withOptions(options);
        }
        cropper.start(activity);
    }

}
