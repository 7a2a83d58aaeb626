package com.obrito.lib.core.uti;

public class ConvertUtil {

    /** The number in the text, or 0 when it is not one. */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
