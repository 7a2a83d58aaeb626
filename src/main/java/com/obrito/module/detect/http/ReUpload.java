/*
 * Holds an upload response's error number and error info as plain strings, set and read through
 * setters and getters.
 */
package com.obrito.module.detect.http;

public class ReUpload {

    private String errorInfo;
    private String errorNo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }
}
