package com.obrito.module.ai.util;

/**
 * A byte buffer between threads: write appends, read takes from the front. After release, read
 * returns -1 until init opens it again.
 */
public class ByteUtil {
    private byte[] data = new byte[0];
    private int length;
    private boolean released;

    /** Opens the buffer empty. */
    public synchronized void init() {
        released = false;
        length = 0;
    }

    public synchronized void write(byte[] bytes) {
        if (released || bytes == null) {
            return;
        }
        if (length + bytes.length > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, length + bytes.length)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    /** Moves up to len bytes into buf: the count moved (0 when empty), or -1 once released. */
    public synchronized int read(byte[] buf, int len) {
        if (released) {
            return -1;
        }
        int n = Math.min(Math.min(len, buf.length), length);
        System.arraycopy(data, 0, buf, 0, n);
        System.arraycopy(data, n, data, 0, length - n);
        length -= n;
        return n;
    }

    public synchronized void clear() {
        length = 0;
    }

    public synchronized void release() {
        released = true;
        length = 0;
        data = new byte[0];
    }
}
