/*
 * Holds a bank card scan request: the callback name, a maximum time and the holder's name. Each
 * has a plain getter and setter with no checks, and maxTime is 0 when unset.
 */
package com.obrito.module.detect.model;

public class OCRBankCardModel {


    /**
     * callBack : 回调函数名
     * maxTime : 最长时间
     * userName : 持卡人姓名
     */

    private String callBack;
    private int maxTime;
    private String userName;

    public String getCallBack() {
        return callBack;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setCallBack(String callBack) {
        this.callBack = callBack;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
