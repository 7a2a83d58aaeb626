package com.obrito.module.detect;

/**
 * 银行卡识别
 */
public class BankCardManager {

}
