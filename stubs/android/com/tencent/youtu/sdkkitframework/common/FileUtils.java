/*
 * Stand-in for Tencent Youtu's closed FileUtils (sdkkitframework.common): native library loading
 * (a logged no-op: the stand-ins are plain Java) and asset reading and copying.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    private static final String TAG = "FileUtils";

    public static void loadLibrary(String name) {
        YtLogger.i(TAG, "native library " + name + " not needed by the stand-in");
    }

    /** The asset's text (UTF-8). */
    public static StringBuilder readAssetFile(Context context, String path) throws IOException {
        StringBuilder text = new StringBuilder();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getAssets().open(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                text.append(line).append('\n');
            }
        }
        return text;
    }

    /** Copies the asset to dstPath; false (logged) when the asset can't be read or written. */
    public static boolean copyAsset(AssetManager assets, String assetPath, String dstPath) {
        File dst = new File(dstPath);
        try (InputStream in = assets.open(assetPath)) {
            File dir = dst.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (IOException e) {
            YtLogger.e(TAG, "copy " + assetPath + " failed: " + e.getLocalizedMessage());
            return false;
        }
    }
}
