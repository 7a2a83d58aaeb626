package com.obrito.lib.core.file;

import android.content.Context;

import com.obrito.lib.core.CRHAppCore;

import java.io.File;

/** Paths in the app's storage; the folders are created on the way. */
public class FileManager {

    private static final String VIDEO_DIR = "video";

    /** The path of name in folder dir under filesDir (Private) or cacheDir (Temp). */
    public static String getFile(DataType type, String dir, String name) {
        Context context = CRHAppCore.get();
        File root = type == DataType.Temp ? context.getCacheDir() : context.getFilesDir();
        File folder = dir == null ? root : new File(root, dir);
        folder.mkdirs();
        return new File(folder, name).getAbsolutePath();
    }

    /** The path of name in the "video" folder. */
    public static String getVideoFile(DataType type, String name) {
        return getFile(type, VIDEO_DIR, name);
    }
}
