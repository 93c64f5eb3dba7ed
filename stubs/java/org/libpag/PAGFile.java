// Stand-in for libpag's PAGFile (org.libpag): libpag renders through its native library, which
// Robolectric cannot load. A file is an asset that exists; its animation lasts one second.
package org.libpag;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class PAGFile {
    final String path;

    private PAGFile(String path) {
        this.path = path;
    }

    /** The asset as an animation, or null when the app holds no such asset. */
    public static PAGFile Load(AssetManager manager, String path) {
        try (InputStream ignored = manager.open(path)) {
            return new PAGFile(path);
        } catch (IOException e) {
            return null;
        }
    }

    public long duration() {
        return 1_000_000L;
    }
}
