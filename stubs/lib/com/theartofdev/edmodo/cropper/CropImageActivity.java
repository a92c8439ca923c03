// Stand-in for Android-Image-Cropper (com.theartofdev.edmodo.cropper, not served by any registry
// here): the crop screen. Without a source image it first asks the system picker for one (a
// cancelled pick cancels the screen). It shows the image with "Crop" and "Cancel" buttons.
// "Crop" writes the image unchanged (JPEG and PNG are copied byte for byte, other formats are
// re-encoded as JPEG) to a new file in the app's cache folder, named with the matching .jpg/.png
// ending, and returns RESULT_OK with that file's URI (read with CropImage.getActivityResult).
// "Cancel" and back return RESULT_CANCELED. Must be declared in the app's manifest.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";
    private static final int PICK_REQUEST_CODE = 2011;
    private static final String STATE_SOURCE = "source";

    private Uri source;
    private ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Crop");
        setContentView(buildScreen());
        if (savedInstanceState != null) {
            source = savedInstanceState.getParcelable(STATE_SOURCE);
        } else {
            source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        }
        if (source != null) {
            showSource();
        } else if (savedInstanceState == null) {
            pickImage();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_SOURCE, source);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_REQUEST_CODE) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            source = data.getData();
            showSource();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private View buildScreen() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button crop = new Button(this);
        crop.setText("Crop");
        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(crop, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void pickImage() {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(pick, "Select source"), PICK_REQUEST_CODE);
        } catch (ActivityNotFoundException ex) {
            Log.w(TAG, "No image picker", ex);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showSource() {
        try {
            preview.setImageBitmap(decodeScaled(source, 1024));
        } catch (IOException ex) {
            Log.w(TAG, "Cannot show " + source, ex);
        }
    }

    private void crop() {
        if (source == null) {
            return;
        }
        try {
            String type = imageType(source);
            String ending = "image/png".equals(type) ? ".png" : ".jpg";
            File folder = new File(getCacheDir(), "cropped");
            if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            File out = new File(folder, "cropped_" + System.currentTimeMillis() + ending);
            byte[] bytes;
            if ("image/png".equals(type) || "image/jpeg".equals(type)) {
                bytes = readAll(source);
            } else {
                InputStream input = open(source);
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    input.close();
                }
                if (bitmap == null) {
                    throw new IOException("Not an image: " + source);
                }
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                bytes = jpeg.toByteArray();
            }
            OutputStream output = new FileOutputStream(out);
            try {
                output.write(bytes);
            } finally {
                output.close();
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(out));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException | RuntimeException ex) {
            Log.w(TAG, "Crop failed", ex);
            Toast.makeText(this, "Cannot read the image", Toast.LENGTH_LONG).show();
        }
    }

    /** "image/jpeg", "image/png" or another type, from the resolver or else the name ending. */
    private String imageType(Uri uri) {
        String type = null;
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = getContentResolver().getType(uri);
        }
        if (type == null) {
            String path = String.valueOf(uri.getPath()).toLowerCase(Locale.ROOT);
            if (path.endsWith(".png")) {
                type = "image/png";
            } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                type = "image/jpeg";
            } else {
                type = "";
            }
        }
        return type.toLowerCase(Locale.ROOT);
    }

    private InputStream open(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        InputStream input = getContentResolver().openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        return input;
    }

    private byte[] readAll(Uri uri) throws IOException {
        InputStream input = open(uri);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            input.close();
        }
    }

    private Bitmap decodeScaled(Uri uri, int maxSide) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream input = open(uri);
        try {
            BitmapFactory.decodeStream(input, null, bounds);
        } finally {
            input.close();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxSide
                || bounds.outHeight / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        input = open(uri);
        try {
            return BitmapFactory.decodeStream(input, null, options);
        } finally {
            input.close();
        }
    }
}
