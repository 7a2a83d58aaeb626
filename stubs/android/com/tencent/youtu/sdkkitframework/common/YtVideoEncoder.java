/*
 * Stand-in for Tencent Youtu's closed YtVideoEncoder (sdkkitframework.common), which encodes the
 * queued frames to an mp4. Here the frames are written as they are, in a raw video file:
 * the line "<mime type> <width> <height> <frame rate> <bit rate> <i-frame interval>\n", then per
 * frame a 4-byte big-endian length and the frame's NV21 bytes.
 */
package com.tencent.youtu.sdkkitframework.common;

import android.graphics.YuvImage;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

public class YtVideoEncoder {
    private static final String TAG = "YtVideoEncoder";
    public static final String RAW_MIME_TYPE = "video/x-yt-nv21";

    private final String mimeType;
    private final boolean deleteOnAbort;
    private final ArrayDeque<YuvImage> queue = new ArrayDeque<>();
    private DataOutputStream out;
    private File file;

    /** mimeType: the tag written first in the file (null: RAW_MIME_TYPE). */
    public YtVideoEncoder(String mimeType, boolean deleteOnAbort) {
        this.mimeType = mimeType == null ? RAW_MIME_TYPE : mimeType;
        this.deleteOnAbort = deleteOnAbort;
    }

    public synchronized boolean isEncodingStarted() {
        return out != null;
    }

    public synchronized void startEncoding(int width, int height, File outFile, int bitRate, int frameRate,
                                           int iFrameInterval) {
        try {
            file = outFile;
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
            out.write((mimeType + " " + width + " " + height + " " + frameRate + " " + bitRate + " "
                    + iFrameInterval + "\n").getBytes(StandardCharsets.US_ASCII));
        } catch (IOException e) {
            YtLogger.e(TAG, "start failed " + e.getLocalizedMessage());
            out = null;
        }
    }

    public synchronized void queueFrame(YuvImage frame) {
        if (out != null) {
            queue.add(frame);
        }
    }

    /** Writes the queued frames. */
    public synchronized void encode() {
        try {
            while (out != null && !queue.isEmpty()) {
                byte[] data = queue.poll().getYuvData();
                out.writeInt(data.length);
                out.write(data);
            }
        } catch (IOException e) {
            YtLogger.e(TAG, "encode failed " + e.getLocalizedMessage());
        }
    }

    /** Writes what is still queued and closes the file. */
    public synchronized void stopEncoding() {
        encode();
        close();
    }

    /** Drops the queue and closes the file, deleting it if so set. */
    public synchronized void abortEncoding() {
        queue.clear();
        boolean started = out != null;
        close();
        if (started && deleteOnAbort && file != null) {
            file.delete();
        }
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                YtLogger.e(TAG, "close failed " + e.getLocalizedMessage());
            }
            out = null;
        }
    }
}
