package com.tencent.asr.listener;

/**
 * Rewrites a slice's request body before it is sent; returning null keeps the body unchanged.
 */
public interface AudioPostProcessor {
    byte[] process(byte[] body);
}
