/*
 * Turns one or two RecognizeResult objects from an ID card scan into a flat record whose type says
 * which side it holds: front, back or all. Each constructor copies its side's text fields and
 * turns that side's image file into a string through BitmapUtil. The fields are private with no
 * accessors here, and the constructor chosen decides which fields stay null.
 */
package com.obrito.module.detect.model;

import com.obrito.lib.core.uti.BitmapUtil;

import java.io.File;

/*
*  正面返回的数据:
1.username 姓名
2.sex  性别
3.nation 民族
4.birthday  出生年月日
5.address  地址
6.idNumber   身份证号
7.imageJsonStr   正面照base64
8.type  可能的值:front(正面),back(反面),all(正反面)

反面返回的数据:
9.issueAuthority 签发机关
10.validity    有效期限
11.imageJsonStr2 反面照base64
* */
public class CardResultModel {
    /**
     * front is the default, so the one-argument constructor keeps it without setting it.
     */
    private String type = "front";
    private String username;
    private String sex;
    private String nation;
    private String birthday;
    private String address;
    private String idNumber;
    private String imageJsonStr;
//以下为反面返回的数据
    private String issueAuthority;
    private String validity;
    private String imageJsonStr2;

    //正面
    public CardResultModel(RecognizeResult recognizeResult) {
        this.username = recognizeResult.getName();
        this.sex = recognizeResult.getSex();
        this.nation = recognizeResult.getNation();
        this.birthday = recognizeResult.getBirth();
        this.address = recognizeResult.getAddress();
        this.idNumber = recognizeResult.getCardnum();
        // getStdCardIm must be non-null, since new File rejects null. The file is loaded with
        // 1280, 1280 passed to getBitmapFromFile and then turned into a string.
        this.imageJsonStr = BitmapUtil.bitmaptoString(BitmapUtil
                .getBitmapFromFile(new File(recognizeResult.getStdCardIm()),
                        1280, 1280));
    }

    //反面函数
    public CardResultModel(RecognizeResult recognizeResult, String s) {
        // A back result fills only the issuing authority and validity. Its image goes into
        // imageJsonStr, and the front text fields stay null.
        type = "back";
        this.issueAuthority = recognizeResult.getOffice();
        this.validity = recognizeResult.getValiddate();
        this.imageJsonStr = BitmapUtil.bitmaptoString(BitmapUtil
                .getBitmapFromFile(new File(recognizeResult.getStdCardIm()),
                        1280, 1280));
    }

    //两个都有的函数
    public CardResultModel(RecognizeResult frontRecognizeResult, RecognizeResult backRecognizeResult) {
        type = "all";
        //以下为反面返回的数据
        this.issueAuthority = backRecognizeResult.getOffice();
        this.validity = backRecognizeResult.getValiddate();
        // In the combined case, the back image goes to imageJsonStr2 and the front image to
        // imageJsonStr, so both images are kept.
        this.imageJsonStr2 = BitmapUtil.bitmaptoString(BitmapUtil
                .getBitmapFromFile(new File(backRecognizeResult.getStdCardIm()),
                        1280, 1280));

        //以下为正面
        this.username = frontRecognizeResult.getName();
        this.sex = frontRecognizeResult.getSex();
        this.nation = frontRecognizeResult.getNation();
        this.birthday = frontRecognizeResult.getBirth();
        this.address = frontRecognizeResult.getAddress();
        this.idNumber = frontRecognizeResult.getCardnum();
        this.imageJsonStr = BitmapUtil.bitmaptoString(BitmapUtil
                .getBitmapFromFile(new File(frontRecognizeResult.getStdCardIm()),
                        1280, 1280));
    }
}
