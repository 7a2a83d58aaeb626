package com.obrito.module.detect.view;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class SaveUtil {

    /** Writes the text (UTF-8) to the file at path, replacing it; false when it can't. */
    public static boolean writeString2File(String text, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            CoreLogUtil.e(e);
            return false;
        }
    }
}
