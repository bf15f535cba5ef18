/*
 * Builds a fresh JPEG file under a fixed folder on external storage and creates it, so callers get
 * a File that already exists.
 */
package cn.britenor.android.youban.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Storage the app sets up for itself: the folder its pictures are kept in.
 */
public class AppInitializer {

    /**
     * Creates a new, empty picture file named by the current time in youBan/images on external
     * storage, making the folder if needed.
     */
    public static File createImageFile() throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "youBan/images");
        // mkdirs returns false when it creates nothing, so the exists check keeps an existing
        // folder from counting as a failure.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        file.createNewFile();
        return file;
    }
}
