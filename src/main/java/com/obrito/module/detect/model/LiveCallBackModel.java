/*
 * Carries one liveness outcome: a result code, a message and the best face image string, all set
 * once by the constructor, with no setters.
 */
package com.obrito.module.detect.model;

public class LiveCallBackModel {

    /**
     * code : 结果码
     * message : 结果信息
     * bestFaceImg : 活体最佳人脸base64字符串
     */

    private String code;
    private String message;
    private String bestFaceImg;


    public LiveCallBackModel(String code, String message, String bestFaceImg) {
        this.code = code;
        this.message = message;
        this.bestFaceImg = bestFaceImg;
    }

}
