/* Stands in for the RxHui speech SDK (com.rxhui.voice): the recognizer's options. */
package com.rxhui.voice;

public class RhAsrConfig {
    boolean punctuation;

    /** With punctuation on, a result ends in a full-width period. */
    public void setMandarinPunctuationControl(boolean punctuation) {
        this.punctuation = punctuation;
    }
}
