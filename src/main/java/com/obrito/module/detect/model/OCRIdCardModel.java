/*
 * Holds an ID card scan request with side type, mode, maximum time and callback name, each behind
 * a plain getter and setter. openExOcr with a JsWebView reads only type and callback.
 */
package com.obrito.module.detect.model;

public class OCRIdCardModel {

    /**
     * type : front or back
     * callBack : 回调方法名
     */

    private String type;
    private String mode;
    private int maxTime;
    /**
     * The field is spelled callback, while its accessors are named getCallBack and setCallBack.
     */
    private String callback;

    public String getCallBack() {
        return callback;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getMode() {
        return mode;
    }

    public String getType() {
        return type;
    }

    public void setCallBack(String callBack) {
        this.callback = callBack;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
