/*
 * Maps the bank OCR info JSON: a special_image holding a border_cut string, and a list of label
 * and value items that startBankOcr matches by label.
 */
package com.obrito.module.detect.model;

import java.util.List;

public class YTResultBankModel {

    /**
     * special_image : {"border_cut":"base64字符串"}
     * items : [{"item":"卡号","itemstring":...},{"item":"银行信息",...},{"item":"卡类型",...},{"item":"卡名字",...}]
     */


    public Image special_image;
    public List<Item> items;


    public static class Image {
        public String border_cut;
    }
    public static class Item {
        public String item;
        public String itemstring;
    }
}
