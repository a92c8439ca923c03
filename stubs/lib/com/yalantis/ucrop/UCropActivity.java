// Stand-in for uCrop (com.yalantis.ucrop, not served by any registry here): the crop screen
// started by UCrop.start. It shows the source image under a title bar in the toolbar colour, with
// "Cancel" and "Crop" buttons. "Crop" writes the image unchanged to the destination URI: copied
// byte for byte when it is already in the destination's format (PNG for a .png destination, JPEG
// otherwise), re-encoded to that format when not; then it returns RESULT_OK with the destination
// in the result. "Cancel" and back return RESULT_CANCELED. Must be declared in the app's manifest.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    private Uri source;
    private Uri destination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        if (intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR) && Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, Color.BLACK));
        }
        setContentView(buildScreen(intent));
        if (source == null || destination == null) {
            Toast.makeText(this, "No image to crop", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private View buildScreen(Intent intent) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("Edit Photo");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        title.setPadding(pad, pad, pad, pad);
        title.setBackgroundColor(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, Color.DKGRAY));
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (source != null) {
            try {
                preview.setImageBitmap(decodeScaled(source, 1024));
            } catch (IOException | RuntimeException ex) {
                Log.w(TAG, "Cannot show " + source, ex);
            }
        }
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
        if (intent.hasExtra(UCrop.EXTRA_ACTIVE_WIDGET_COLOR)) {
            crop.setTextColor(intent.getIntExtra(UCrop.EXTRA_ACTIVE_WIDGET_COLOR, Color.BLACK));
        }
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

    private void crop() {
        try {
            boolean png = String.valueOf(destination.getPath()).toLowerCase(Locale.ROOT).endsWith(".png");
            String wanted = png ? "image/png" : "image/jpeg";
            byte[] bytes;
            if (wanted.equals(imageType(source))) {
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
                ByteArrayOutputStream encoded = new ByteArrayOutputStream();
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, encoded);
                bytes = encoded.toByteArray();
            }
            OutputStream output = openOutput(destination);
            try {
                output.write(bytes);
            } finally {
                output.close();
            }
            Intent result = new Intent();
            result.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException | RuntimeException ex) {
            Log.w(TAG, "Crop failed", ex);
            Toast.makeText(this, "Cannot crop the image", Toast.LENGTH_LONG).show();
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

    private OutputStream openOutput(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            File file = new File(uri.getPath());
            File folder = file.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
                throw new IOException("Cannot make " + folder);
            }
            return new FileOutputStream(file);
        }
        OutputStream output = getContentResolver().openOutputStream(uri);
        if (output == null) {
            throw new IOException("Cannot write " + uri);
        }
        return output;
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
