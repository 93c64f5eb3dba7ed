/*
 * Recursively deletes a folder's contents depth first and reports whether every delete worked.
 */
package com.ralnoto.bjjl.utils;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * Deletes what the folder holds, and the folder itself when asked to.
     */
    public static boolean deleteFolder(String path, boolean deleteSelf) {
        File folder = new File(path);
        if (!folder.exists()) {
            // A missing path counts as a failure.
            return false;
        }
        boolean ok = true;
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subfolders are emptied before they are removed; one failure clears ok, but the
                // loop still tries the rest.
                ok &= child.isDirectory() ? deleteFolder(child.getAbsolutePath(), true) : child.delete();
            }
        }
        if (deleteSelf) {
            ok &= folder.delete();
        }
        return ok;
    }
}
