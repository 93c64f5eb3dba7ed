/*
 * Copies a file or writes a Bitmap as JPEG, creating any missing parent folders first. Each helper
 * logs a failure and reports it by returning false.
 */
package com.ralnoto.bjjl.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class LocalFileUtils {

    private LocalFileUtils() {
    }

    /**
     * Copies a file, making the target folder; an existing target is kept unless overwrite is
     * set, and the source is removed afterwards when asked to.
     */
    public static boolean copyFile(String from, String to, boolean deleteSource, boolean overwrite) {
        File source = new File(from);
        File target = new File(to);
        // A missing source or a directory fails here, before anything is created.
        if (!source.isFile()) {
            return false;
        }
        if (target.exists() && !overwrite) {
            return false;
        }
        File parent = target.getParentFile();
        // The mkdirs result is not checked; if it fails, opening the output stream throws and the
        // method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            LogUtil.e("LocalFileUtils", "copyFile: " + e);
            return false;
        }
        // The source is removed only after a complete copy, and a failed delete still leaves the
        // result true.
        if (deleteSource) {
            source.delete();
        }
        return true;
    }

    /**
     * Saves the picture as a JPEG at the path.
     */
    public static boolean SaveBitmapToDisk(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Uses quality 95 of 100 and overwrites an existing file; the result is whatever
            // compress returns.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (Exception e) {
            LogUtil.e("LocalFileUtils", "SaveBitmapToDisk: " + e);
            return false;
        }
    }
}
