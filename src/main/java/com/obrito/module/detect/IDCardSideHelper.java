/*
 * Tracks which side of an identity card is expected next. The constructor maps the requested mode
 * to a starting side, conFirm advances it, and haveNextSide reports whether any side remains.
 */
package com.obrito.module.detect;

import android.text.TextUtils;

/**
 * 识别辅助类
 */

public class IDCardSideHelper {

    public static final String FRONT = "front";
    public static final String BACK = "back";
    public static final String ALL = "all";
    public static final int NONE = -1;
    public static final int EX_FRONT = 1;
    public static final int EX_BACK = 2;

    private String picNo;
    public int nowSide = EX_FRONT;

    public IDCardSideHelper(String picNo) {
        this.picNo = picNo;
        switch (picNo) {
            case FRONT:
                nowSide = EX_FRONT;
                break;
            case ALL:
                nowSide = EX_FRONT;
                break;
            case BACK:
                nowSide = EX_BACK;
                break;
            default:
                nowSide = EX_FRONT;
                break;
        }

    }


    public int getNowSide() {
        return nowSide;
    }

    public boolean haveNextSide() {
        return nowSide != NONE;
    }

    /**
     * In "all" mode the front is followed by the back, so it takes two confirmations to reach
     * NONE. With "front", "back" or any other mode, one confirmation ends the sequence.
     */
    public void conFirm() {
        if(TextUtils.equals(picNo,ALL)
                && nowSide ==EX_FRONT){
            nowSide = EX_BACK;
        } else {
            nowSide = NONE;
        }
    }

    public void cancel() {
    }


}
