package com.norvalia.InterfaceLib;

import java.io.File;

/**
 * Receives the receipt file that ReceiptViewActivity has downloaded.
 */
public interface FileCallback {
    void onFileResult(File file);
}
