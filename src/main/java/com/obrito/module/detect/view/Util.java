package com.obrito.module.detect.view;

import android.util.Base64;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;

public class Util {

    /** Writes the base64 image to a new file in the app's storage; its path, or null. */
    public static String base64ToFile(String base64) {
        if (base64 == null) {
            return null;
        }
        String path = FileManager.getFile(DataType.Private, "ocr", "card_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return path;
        } catch (IOException | IllegalArgumentException e) {
            CoreLogUtil.e(e);
            return null;
        }
    }
}
