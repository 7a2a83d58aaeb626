/*
 * Keeps OCR switches set through CRHOCRServiceImpl overrides in static fields, so any instance's
 * setter changes the flags that all readers see.
 */
package com.obrito.module.detect.core;

import com.obrito.lib.core.sdk.impl.CRHOCRServiceImpl;
import com.obrito.lib.core.uti.CoreLogUtil;

public class OCRService extends CRHOCRServiceImpl {

    public static boolean isPreview;
    /**
     * isShadow and isOpen start true, while isPreview and isRec stay false until set.
     */
    public static boolean isShadow = true;
    public static boolean isOpen = true;
    public static boolean isRec;

    @Override
    public void openOcr(boolean open) {
        OCRService.isOpen = open;
    }

    @Override
    public void openRecOcr(boolean open) {
        isRec = open;
    }

    @Override
    public void setIsPreview(boolean preview) {
        isPreview = preview;
    }

    @Override
    public void setIsShadow(boolean shadow) {
        CoreLogUtil.d("set is shadow -------" + shadow);
        isShadow = shadow;
    }
}
