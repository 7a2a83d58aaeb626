package com.obrito.module.detect.util;

/** Facts about the OCR that go with its results. */
public class OCRInfoManager {

    private static final OCRInfoManager INSTANCE = new OCRInfoManager();

    /** The engine the card results come from. */
    private final String from = "youtu";

    public static OCRInfoManager getInstance() {
        return INSTANCE;
    }

    public String getFrom() {
        return from;
    }
}
