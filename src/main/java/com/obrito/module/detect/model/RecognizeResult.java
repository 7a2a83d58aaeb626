/*
 * Carries one scan result for either kind of card. The ID card fields are private behind getters
 * and setters, and the bank card fields are public and also have accessors. startOcr fills only ID
 * card fields and startBankOcr only bank fields, so on any one result the other group stays null
 * or 0. toString prints every field.
 */
package com.obrito.module.detect.model;

import java.io.Serializable;

public class RecognizeResult implements Serializable {

    private String imgtype;
    private String cardnum;        //证件号码、身份证号
    private String name;           //姓名
    private String sex;            //性别
    private String address;        //地址
    private String nation;         //民族
    private String birth;          //出生年月日
    //idcard
    private int type;               //证件类型
    private String office;          //签发机关
    private String validdate;       //有效期
    /**
     * isComplete and nColorType are ints, so they read 0 until set.
     */
    private int isComplete;            //整图是否完整
    private int nColorType;            //颜色类型
    /**
     * Holds what Util.base64ToFile returned for the card image. CardResultModel opens it with new
     * File, so there it is read as a file path; it is null if no image came back.
     */
    private String stdCardIm;          //标准照
    private String picNo;          //临时图片号

    /*-----------------------银行卡----------------------*/
    public String strBankName;
    public String strNumbers;
    public String strCardName;
    public String strCardType;
    /**
     * startBankOcr sets this to an empty string on every successful bank scan.
     */
    public String strValid;
    /**
     * Holds Util.base64ToFile's return value for the bank card's border_cut image.
     */
    public String bitmap;
    public String fullImage;

    public String getAddress() {
        return address;
    }

    public String getBirth() {
        return birth;
    }

    public String getBitmap() {
        return bitmap;
    }

    public String getCardnum() {
        return cardnum;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getImgtype() {
        return imgtype;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public String getName() {
        return name;
    }

    public String getNation() {
        return nation;
    }

    public String getOffice() {
        return office;
    }

    public String getPicNo() {
        return picNo;
    }

    public String getSex() {
        return sex;
    }

    public String getStdCardIm() {
        return stdCardIm;
    }

    public String getStrBankName() {
        return strBankName;
    }

    public String getStrCardName() {
        return strCardName;
    }

    public String getStrCardType() {
        return strCardType;
    }

    public String getStrNumbers() {
        return strNumbers;
    }

    public String getStrValid() {
        return strValid;
    }

    public int getType() {
        return type;
    }

    public String getValiddate() {
        return validdate;
    }

    public int getnColorType() {
        return nColorType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setBitmap(String bitmap) {
        this.bitmap = bitmap;
    }

    public void setCardnum(String cardnum) {
        this.cardnum = cardnum;
    }

    public void setFullImage(String fullImage) {
        this.fullImage = fullImage;
    }

    public void setImgtype(String imgtype) {
        this.imgtype = imgtype;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setPicNo(String picNo) {
        this.picNo = picNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStdCardIm(String stdCardIm) {
        this.stdCardIm = stdCardIm;
    }

    public void setStrBankName(String strBankName) {
        this.strBankName = strBankName;
    }

    public void setStrCardName(String strCardName) {
        this.strCardName = strCardName;
    }

    public void setStrCardType(String strCardType) {
        this.strCardType = strCardType;
    }

    public void setStrNumbers(String strNumbers) {
        this.strNumbers = strNumbers;
    }

    public void setStrValid(String strValid) {
        this.strValid = strValid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValiddate(String validdate) {
        this.validdate = validdate;
    }

    public void setnColorType(int nColorType) {
        this.nColorType = nColorType;
    }

    @Override
    public String toString() {
        // The output includes name, card number and address, so it carries the holder's details
        // wherever it is logged. stdCardIm, bitmap and fullImage are printed without quotes.
        return "RecognizeResult{" +
                "imgtype='" + imgtype + '\'' +
                ", type=" + type +
                ", cardnum='" + cardnum + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", address='" + address + '\'' +
                ", nation='" + nation + '\'' +
                ", birth='" + birth + '\'' +
                ", office='" + office + '\'' +
                ", validdate='" + validdate + '\'' +
                ", isComplete=" + isComplete +
                ", nColorType=" + nColorType +
                ", stdCardIm=" + stdCardIm +
                ", picNo='" + picNo + '\'' +
                ", strBankName='" + strBankName + '\'' +
                ", strNumbers='" + strNumbers + '\'' +
                ", strCardName='" + strCardName + '\'' +
                ", strCardType='" + strCardType + '\'' +
                ", strValid='" + strValid + '\'' +
                ", bitmap=" + bitmap +
                ", fullImage=" + fullImage +
                '}';
    }
}
