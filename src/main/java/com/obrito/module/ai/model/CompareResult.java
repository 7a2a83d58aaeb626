package com.obrito.module.ai.model;

/** The facecompare call's answer for the best face of the liveness step. */
public class CompareResult {
    private boolean pass;
    private double similarity;
}
