/*
 * Plain holder for the liveness request's parameters, read and written through getters and setters
 * with no checks; RecognizeApi uses getCallback as the name of the JS function that receives the
 * result.
 */
package com.obrito.module.detect.core;

import android.text.TextUtils;

public class FaceModelL {

    /**
     * 业务方上传的临时票据
     */
    private String ticket;
    /**
     * 业务方上传的鉴权串
     */
    private String sign;
    /**
     * appid，用来定位使用的客户
     */
    private String appid;
    /**
     * userid，用来定位使用的客户
     */
    private String userid;
    /**
     * 业务方传递的协议
     */
    private String agreementNo;
    /**
     * 随机字符串
     */
    private String nonce;
    private String keyLicence;
    /**
     * sdk版本号
     */
    private String version;
    /**
     * 与appid对应的服务器securetKey
     */
    private String secret;
    /**
     * 回调
     */
    private String callback;

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getAppid() {
        return appid;
    }

    /**
     * Holds a JS function name; both liveness outcomes in RecognizeApi are delivered to it.
     */
    public String getCallback() {
        return callback;
    }

    public String getKeyLicence() {
        return keyLicence;
    }

    public String getNonce() {
        return nonce;
    }

    /**
     * The result depends only on appid: an exact match with the fixed app id returns the paired
     * fixed secret, and any other value returns the default one, null included, since
     * TextUtils.equals treats a single null side as unequal.
     */
    public String getSecret() {
        if (TextUtils.equals("YOUR_APP_ID", appid)) {
            return "YOUR_SECRET_FOR_APP_ID";
        }
        return
                "YOUR_DEFAULT_SECRET";
    }

    public String getSign() {
        return sign;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserid() {
        return userid;
    }

    public String getVersion() {
        return version;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setKeyLicence(String keyLicence) {
        this.keyLicence = keyLicence;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
