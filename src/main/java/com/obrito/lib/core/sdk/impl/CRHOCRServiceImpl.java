package com.obrito.lib.core.sdk.impl;

/** The OCR service's base: switches an OCR module provides. This base keeps none. */
public class CRHOCRServiceImpl {

    public void openOcr(boolean open) {
    }

    public void openRecOcr(boolean open) {
    }

    public void setIsPreview(boolean preview) {
    }

    public void setIsShadow(boolean shadow) {
    }
}
