package com.norvalia.ImagePickerNew;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes one picture with the camera (mode 1) or picks one image from the gallery (mode 0) and hands
 * it back as a content URI of this app's FileProvider ("<package>.provider"). The picture is kept
 * as folderName/imageName.<extension> under the app's pictures directory, so the URI text carries
 * the file extension (".jpg", ".png", ...) that the callers check. A gallery pick is copied there
 * first, its extension taken from its MIME type.
 *
 * The result comes back through the activity's ActivityResultRegistry, so the calling screen needs
 * no onActivityResult code. Cancelling, or a picture that could not be stored, calls the cancel
 * listener.
 */
public class ImagePicker {

    /**
     * Receives the picked picture.
     */
    public interface OnImagePickedListener {
        void onImagePicked(Uri uri);
    }

    /**
     * Told when the user leaves the camera or gallery without a picture.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    private static final int MODE_CAMERA = 1;

    private static final String TAG = "ImagePicker";
    private static final AtomicInteger nextKey = new AtomicInteger();

    protected final Activity activity;
    protected final int mode;
    protected String folderName = "";
    protected String imageName;
    protected String title;
    /**
     * Accent colour asked for by the caller. The system camera and gallery screens take no colour,
     * so it is only kept.
     */
    protected int color;
    protected OnImagePickedListener pickedListener;
    protected OnCancelListener cancelListener;

    private File targetFile;
    private ActivityResultLauncher<Intent> launcher;

    /**
     * activity must be a ComponentActivity (every AppCompatActivity is); mode 1 opens the camera,
     * any other value the gallery.
     */
    public ImagePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void setOnImagePickedListener(OnImagePickedListener listener) {
        this.pickedListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Sub-folder of the app's pictures directory the picture is stored in.
     */
    public void setFolderName(String folderName) {
        this.folderName = folderName == null ? "" : folderName;
    }

    /**
     * File name of the stored picture, without extension. A later pick with the same name replaces
     * the earlier file.
     */
    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    /**
     * Title of the gallery chooser.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Opens the camera or the gallery. Throws when no app can take or pick the picture, or when the
     * picture file cannot be created.
     */
    public void show() {
        Intent intent;
        if (mode == MODE_CAMERA) {
            targetFile = createTargetFile("jpg");
            Uri outputUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", targetFile);
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            intent = Intent.createChooser(pick, title);
        }

        launcher = ((ComponentActivity) activity).getActivityResultRegistry().register(
                TAG + "#" + nextKey.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        launcher.unregister();
                        onResult(result.getResultCode(), result.getData());
                    }
                });
        try {
            launcher.launch(intent);
        } catch (RuntimeException e) {
            launcher.unregister();
            throw e;
        }
    }

    private void onResult(int resultCode, Intent data) {
        Uri picked = null;
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (mode == MODE_CAMERA) {
                    if (targetFile != null && targetFile.length() > 0) {
                        picked = providerUri(targetFile);
                    }
                } else if (data != null && data.getData() != null) {
                    picked = copyToTarget(data.getData());
                }
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "picture could not be stored", e);
            }
        }
        if (picked != null) {
            if (pickedListener != null) {
                pickedListener.onImagePicked(picked);
            }
        } else if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    private Uri copyToTarget(Uri source) throws IOException {
        ContentResolver resolver = activity.getContentResolver();
        String extension = null;
        String mimeType = resolver.getType(source);
        if ("image/jpeg".equals(mimeType)) {
            extension = "jpg";
        } else if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        if (extension == null) {
            extension = MimeTypeMap.getFileExtensionFromUrl(source.toString());
        }
        if (extension == null || extension.isEmpty()) {
            extension = "img";
        }
        File file = createTargetFile(extension);
        InputStream in = resolver.openInputStream(source);
        if (in == null) {
            throw new IOException("cannot open " + source);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return providerUri(file);
    }

    private File createTargetFile(String extension) {
        File root = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (root == null) {
            root = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        File folder = folderName.isEmpty() ? root : new File(root, folderName);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot create " + folder);
        }
        String name = imageName == null || imageName.isEmpty() ? "IMG_" + System.currentTimeMillis() : imageName;
        File file = new File(folder, name + "." + extension);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    private Uri providerUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }
}
