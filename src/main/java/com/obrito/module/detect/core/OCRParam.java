/*
 * Supplies URL parameters and a user agent for OCR requests; the map is static, so every instance
 * returns the same, initially empty, mutable map.
 */
package com.obrito.module.detect.core;

import com.obrito.lib.core.info.url.IURLParam;

import java.util.HashMap;
import java.util.Map;

public class OCRParam implements IURLParam {

    private static Map<String, String> map = new HashMap<>();

    @Override
    public Map<String, String> withUrlParamMap() {
        return map;
    }

    @Override
    public String withUseAgent() {
        return " youtuPrivate ";
    }
}
