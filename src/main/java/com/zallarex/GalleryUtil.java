/*
 * Works as a picker with no layout of its own: onCreate at once launches the system image picker,
 * and onActivityResult turns the chosen content URI into a file path by querying the MediaStore
 * DATA column. The path goes back to the caller as the picturePath extra with RESULT_OK. A
 * cancelled pick, a missing URI or any exception while querying ends the activity with
 * RESULT_CANCELED, so callers must start it for a result and handle both codes.
 */
package com.zallarex;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

public class GalleryUtil extends Activity {

    private static final String TAG = "GalleryUtil";
    /**
     * Only results with this code are handled; a result with any other code leaves the activity
     * open.
     */
    private static final int REQ_CODE_SELECT_IMAGE = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQ_CODE_SELECT_IMAGE) {
            if (resultCode == RESULT_OK && null != intent  && null != intent.getData()) {
                try {
                    Uri imageUri = intent.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // If the query returns a null cursor, moveToFirst throws and the outer catch
                    // returns RESULT_CANCELED; the finally block closes a non-null cursor on every
                    // path.
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    String picturePath;
                    try {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("picturePath",picturePath);
                    setResult(RESULT_OK,returnIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();

                    Intent returnIntent = new Intent();
                    setResult(RESULT_CANCELED, returnIntent);
                    finish();
                }
            } else {
                Log.i(TAG, "RESULT_CANCELED");

                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            // If the picker cannot be started, for example because no app handles ACTION_PICK, the
            // catch cancels at once so the caller is not left waiting.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQ_CODE_SELECT_IMAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }
}
