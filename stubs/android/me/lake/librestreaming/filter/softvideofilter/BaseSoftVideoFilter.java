/*
 * Stand-in for librestreaming's software video filter base: the streamer hands each frame to onFrame.
 */
package me.lake.librestreaming.filter.softvideofilter;

public abstract class BaseSoftVideoFilter {
    /** True when the filter wrote a changed frame into nv21. */
    public abstract boolean onFrame(byte[] i420, byte[] nv21, long timestamp, int format);
}
