package com.obrito.module.detect.model;

/*
ocr 响应数据：
    字段	 字段名称	      说明
    address	地址	        String
    authority	签发机关	    String
    backimage	证件背面照片  String(base64）
    birth	 出生日期	    String
    frontimage	证件正面照片  String(base64)
    id	    证件号码	    String
    name	姓名	    String
    nation	民族	    String
    sex	   性别	        String
    valid_date	有效日期    String

*/
public class YTResultModel {
    /**
     * Parsed ID card OCR "info". frontimage decides the side; backimage is used only when
     * frontimage is null.
     */
    public String address;
    public String authority;
    public String backimage;
    public String birth;
    public String frontimage;
    public String id;
    public String name;
    public String nation;
    public String sex;
    public String valid_date;
}
