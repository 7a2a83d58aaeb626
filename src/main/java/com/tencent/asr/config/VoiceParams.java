/*
 * Holds one voice segment's begin, length and end times in milliseconds, plus a version fixed at
 * 1. The constructor stores the three times without checking them.
 */
package com.tencent.asr.config;

public class VoiceParams {
	/**
	 * 版本号
	 */
	private int version = 1;
	/**
	 * 语音内容的开始时间，单位为 ms
	 */
	private int beginMs;
	/**
	 * 语音的长度，单位为 ms
	 */
	private int lengthMs;
	/**
	 * 语音的结束时间，单位为 ms
	 */
	private int endMs;

	public VoiceParams(int beginMs,int lengthMs,int endMs){
		this.beginMs=beginMs;
		this.lengthMs=lengthMs;
		this.endMs=endMs;
	}

	public int getBeginMs() {
		return beginMs;
	}

	public int getEndMs() {
		return endMs;
	}

	public int getLengthMs() {
		return lengthMs;
	}

	public int getVersion() {
		return version;
	}

}
