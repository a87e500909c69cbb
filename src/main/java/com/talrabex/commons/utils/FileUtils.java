/*
 * Reads whole files into memory, checks whether a Uri's path exists on disk, and writes byte
 * arrays into a directory, creating it first when it is missing. fileToByteArray and
 * saveImageToFile log their I/O errors and carry on, returning null and nothing respectively.
 * saveByteArrayToFile passes write errors on to its caller.
 */
package com.talrabex.commons.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.talrabex.corelib.sdk.logs.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * A missing file has length 0 and then fails to open with FileNotFoundException; that case and
     * read errors are logged and give null even though the method declares IOException.
     */
    public static byte[] fileToByteArray(File file) throws IOException {
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try (BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file))) {
            // The buffer is sized from file.length() and filled by one read call; the stream is
            // also closed again by try-with-resources.
            buf.read(bytes, 0, bytes.length);
            buf.close();
            return bytes;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "fileToByteArray file " + file.getName() +" FileNotFoundException", e);
        } catch (IOException e) {
            Logger.e(TAG, "fileToByteArray file " + file.getName() +" IOException", e);
        }
        return null;
    }

    public static boolean checkIfFileExists(Uri uri) {

        // Only the path part of the Uri is checked, and the scheme is ignored, so the path is
        // looked up as a local file.
        String path = uri.getPath();

        if (TextUtils.isEmpty(path)) {
            Logger.w(TAG, "checkIfFileExists received path empty or null, return false");
            return false;
        }

        File file = new File(path);
        return file.exists();
    }

    public static void saveImageToFile(@NonNull File storagePath, @NonNull String imageFileName, byte[] image) {
        FileOutputStream fileOutputStream = null;
        try {
            // The result of mkdirs is not checked; if the directory cannot be made, opening the
            // stream fails and the error is logged.
            if (!storagePath.exists()) {
                storagePath.mkdirs();
            }
            // Create a new file in the storage path
            File imageFile = new File(storagePath, imageFileName);
            // createNewFile returns false when the file already exists, and the stream below still
            // replaces its contents.
            imageFile.createNewFile();

            // Create a new output stream and write the image data to the file
            fileOutputStream = new FileOutputStream(imageFile);
            fileOutputStream.write(image);
            fileOutputStream.flush();
        } catch (Exception error) {
            Logger.e(TAG, "saveImageToFile error", error);
        } finally {
            // Closing in finally releases the file even when the write failed; a failure to close
            // is ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException exception) {
                    // Do nothing
                }
            }
        }
    }

    /**
     * Creates any missing directories and writes the bytes to dir/fileName, replacing an existing
     * file. Returns the written file; a write error is thrown to the caller.
     */
    public static File saveByteArrayToFile(@NonNull File dir, @NonNull String fileName, byte[] data) throws IOException {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        // FileOutputStream truncates an existing file, and try-with-resources closes it even when
        // write throws.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(data);
            fileOutputStream.flush();
        }
        return file;
    }
}
