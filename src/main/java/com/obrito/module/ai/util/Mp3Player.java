/*
 * Wraps one Mp3Decoder as an IMediaPlayer with a state machine of IDLE, PREPARED, START, STOP and
 * COMPLETE, and reports each state change to a listener. prepare() stops current playback, hands
 * the url to the decoder, enters PREPARED and calls start() at once. The decoder's onStart, posted
 * on the main thread, moves the player to START and starts AI through VideoInfoManager; its
 * onComplete ends AI and moves to COMPLETE. start() and reStart() are legal only from PREPARED or
 * COMPLETE and throw otherwise. release() drops the decoder, so the next prepare() builds a new
 * one.
 */
package com.obrito.module.ai.util;

import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.module.ai.video.VideoInfoManager;

/**
 * 基于mediacodec的mp3解码播放
 */
public class Mp3Player implements IMediaPlayer {

    private State mState = State.IDLE;
    private String videoId;
    private String url;
    private Mp3Decoder mMediaPlayer;
    /**
     * Kept here so a decoder created later by init() receives the same listener.
     */
    private Mp3Decoder.OnBufferOutListener onBufferOutListener;

    /**
     * The listener is notified even when the state does not change. It runs on the caller's
     * thread, which is the main thread for changes driven by the decoder callbacks.
     */
    private void changeState(State state) {
        mState = state;
        if (mOnAIMediaPlayerStateChangeListener != null) {
            mOnAIMediaPlayerStateChangeListener.onStateChange(state);
        }
    }

    public interface onAIMediaPlayerStateChangeListener {
        //改变状态
        void onStateChange(State state);
        //错误回调
        void onError(int errorCode);
    }

    public enum State {
        IDLE,   //空闲
        PREPARED,   //已准备
        START,      //开始
        STOP,     //停止
        COMPLETE    //完成
    }

    private void checkState(State state) {
        if (mState != state) {
            throw new RuntimeException("now state " + mState + " expert state " + state);
        }
    }

    /**
     * One decoder is created and reused. stop() moves a player in PREPARED, START or COMPLETE to
     * STOP before the next prepare.
     */
    private void init() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new Mp3Decoder();
            mMediaPlayer.setOnBufferOutListener(onBufferOutListener);
        }
        stop();
    }

    @Override
    public void complete() {
        // Only START moves to COMPLETE. After stop(), a late onComplete leaves the state at STOP,
        // although endAi() still runs.
        if (mState != State.START) {
            return;
        }
        changeState(State.COMPLETE);
    }

    @Override
    public long getDuration() {
        // Needs a decoder, so call this between prepare() and release(). The value is 0 ms until
        // the file has been opened.
        return mMediaPlayer.getDuration();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void prepare(String videoId, String url, String message, boolean isUi) {
        init();
        CoreLogUtil.d("Mp3Player", "prepare ----------" + url);
        this.videoId = videoId;
        this.url = url;
        mMediaPlayer.prepare(url);
        // The listener is set before start() below, and the decoder posts onStart only after it is
        // started, so the first onStart is not missed.
        mMediaPlayer.setOnStatusChangeListener(new Mp3Decoder.OnStatusChangeListener() {
            @Override
            public void onStart() {
                // Only PREPARED moves to START, so a late onStart after stop() is ignored.
                if (mState != State.PREPARED) {
                    return;
                }
                //开始ai
                VideoInfoManager.getInstance().startAi(videoId, url);
                VideoInfoManager.getInstance().setMessage(message);
                changeState(State.START);
            }

            @Override
            public void onComplete() {
                CoreLogUtil.d("Mp3Player", "onComplete ----------" + url);
                //结束ai
                VideoInfoManager.getInstance().endAi();
                complete();
            }
        });
        // The state is PREPARED here, so start() passes its check. START follows later, through
        // onStart.
        changeState(State.PREPARED);
        start();
    }

    public void reStart() {
        if (mState != State.COMPLETE && mState != State.PREPARED) {
            throw new RuntimeException("now state " + mState + " expert state PAUSE or PREPARED");
        }
        start();
    }

    @Override
    public void release() {
        // IDLE is reported before the decoder is stopped and freed. Because mMediaPlayer becomes
        // null, the next prepare() builds a fresh decoder.
        changeState(State.IDLE);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private onAIMediaPlayerStateChangeListener mOnAIMediaPlayerStateChangeListener;

    public void setOnAIMediaPlayerStateChangeListener(onAIMediaPlayerStateChangeListener onAIMediaPlayerStateChangeListener) {
        mOnAIMediaPlayerStateChangeListener = onAIMediaPlayerStateChangeListener;
    }

    /**
     * Applied to the current decoder, if there is one, and stored for decoders created later.
     */
    public void setOnBufferOutListener(Mp3Decoder.OnBufferOutListener onBufferOutListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferOutListener(onBufferOutListener);
        }
        this.onBufferOutListener = onBufferOutListener;
    }

    @Override
    public void start() {
        // start() does not change the state itself. Any state other than PREPARED or COMPLETE
        // throws a RuntimeException.
        if (mState != State.COMPLETE && mState != State.PREPARED) {
            throw new RuntimeException("now state " + mState + " expert state PAUSE or PREPARED");
        }
        mMediaPlayer.start();
        VideoInfoManager.getInstance().startAi(videoId, url);
    }

    @Override
    public void stop() {
        // Does nothing unless the state is PREPARED, START or COMPLETE.
        if (mState != State.PREPARED && mState != State.START && mState != State.COMPLETE) {
            return;
        }
        // STOP is reported before the decoder is told to stop.
        changeState(State.STOP);
        mMediaPlayer.stop();
    }
}
