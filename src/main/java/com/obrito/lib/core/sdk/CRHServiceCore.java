package com.obrito.lib.core.sdk;

import com.obrito.lib.core.sdk.impl.CRHOCRServiceImpl;

/** Keeps the services that modules register. */
public class CRHServiceCore {

    private static final CRHServiceCore INSTANCE = new CRHServiceCore();

    private volatile CRHOCRServiceImpl ocrService = new CRHOCRServiceImpl();

    public static CRHServiceCore getInstance() {
        return INSTANCE;
    }

    public void registerCRHOCRService(CRHOCRServiceImpl service) {
        ocrService = service;
    }

    /** The registered OCR service, or the base that does nothing. */
    public CRHOCRServiceImpl getCRHOCRService() {
        return ocrService;
    }
}
