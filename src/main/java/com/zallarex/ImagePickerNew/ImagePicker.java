package com.zallarex.ImagePickerNew;

import android.app.Activity;

/**
 * The picker of com.norvalia.ImagePickerNew as E_KYCActivity calls it: the folder is set as the
 * directory name and the image name as the file name. Its listener types are the inherited
 * ImagePicker.OnImagePickedListener and ImagePicker.OnCancelListener.
 */
public class ImagePicker extends com.norvalia.ImagePickerNew.ImagePicker {

    public ImagePicker(Activity activity, int mode) {
        super(activity, mode);
    }

    public void setDirectoryName(String directoryName) {
        setFolderName(directoryName);
    }

    public void setFileName(String fileName) {
        setImageName(fileName);
    }
}
