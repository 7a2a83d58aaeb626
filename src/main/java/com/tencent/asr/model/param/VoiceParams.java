/*
 * An immutable holder of four engine values. The constructor stores them unchecked and each getter
 * returns them as given, so a null engineModelType passes straight through.
 */
package com.tencent.asr.model.param;

/**
 * Engine parameters sent with each slice when the request names no template.
 */
public class VoiceParams {
    private final int subServiceType;
    private final String engineModelType;
    private final int resultTextFormat;
    private final int resType;

    /**
     * Argument order is subServiceType, engineModelType, resultTextFormat, resType, as in
     * RecognizeRequest.Builder's default.
     */
    public VoiceParams(int subServiceType, String engineModelType, int resultTextFormat, int resType) {
        this.subServiceType = subServiceType;
        this.engineModelType = engineModelType;
        this.resultTextFormat = resultTextFormat;
        this.resType = resType;
    }

    public int getSubServiceType() {
        return subServiceType;
    }

    public String getEngineModelType() {
        return engineModelType;
    }

    public int getResultTextFormat() {
        return resultTextFormat;
    }

    public int getResType() {
        return resType;
    }
}
