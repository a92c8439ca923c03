package com.norvalia.ImagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Lets the user pick one image: startPicker opens the system chooser with the gallery and, where a
 * camera app exists, the camera. The calling activity gets the result in onActivityResult and
 * passes it to getPickedBitmap, which decodes the picked image (or the camera's picture) scaled
 * down to fit the size given to setMaxSize, keeping its aspect ratio.
 */
public class ImagePicker {

    private static final String TAG = "ImagePicker";

    private static int maxWidth = 1024;
    private static int maxHeight = 1024;
    /**
     * Request code of the last startPicker call; results of other requests are not decoded.
     */
    private static int pickerRequestCode = -1;

    /**
     * Largest width and height, in pixels, of the bitmaps getPickedBitmap returns.
     */
    public static void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public static void startPicker(Activity activity, int requestCode) {
        pickerRequestCode = requestCode;

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent chooser = Intent.createChooser(pickIntent, "Select Image");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (cameraIntent.resolveActivity(activity.getPackageManager()) != null) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent});
        }
        activity.startActivityForResult(chooser, requestCode);
    }

    /**
     * The picked image, or null when the pick was cancelled, belongs to another request or cannot
     * be read. A gallery pick comes as a content URI; the camera hands back its picture in the
     * "data" extra.
     */
    public static Bitmap getPickedBitmap(Context context, int requestCode, int resultCode, Intent data) {
        if (requestCode != pickerRequestCode || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Bitmap bitmap = null;
        Uri uri = data.getData();
        if (uri != null) {
            bitmap = decodeUri(context, uri);
        } else {
            Bundle extras = data.getExtras();
            if (extras != null && extras.get("data") instanceof Bitmap) {
                bitmap = (Bitmap) extras.get("data");
            }
        }
        return bitmap == null ? null : scaleToMax(bitmap);
    }

    /**
     * Decodes with the largest power-of-two subsampling that still leaves the image at least the
     * maximum size, so big photos are never loaded whole.
     */
    private static Bitmap decodeUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }

            int sampleSize = 1;
            while (bounds.outWidth / (sampleSize * 2) >= maxWidth && bounds.outHeight / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (IOException | SecurityException e) {
            Log.w(TAG, "Cannot read " + uri, e);
            return null;
        }
    }

    private static Bitmap scaleToMax(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= maxWidth && height <= maxHeight) {
            return bitmap;
        }
        float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
        int scaledWidth = Math.max(1, Math.round(width * scale));
        int scaledHeight = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
