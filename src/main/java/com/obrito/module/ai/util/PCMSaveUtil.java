/*
 * Saves raw PCM bytes to one fixed temp file named result.pcm under the "pcm" folder of
 * FileManager's Temp area. open() deletes any earlier file and opens a new stream. Writes append
 * while the stream is open and are ignored otherwise, and close() flushes and closes it. Every
 * method that touches the stream locks the instance, so writes and close from different threads do
 * not overlap.
 */
package com.obrito.module.ai.util;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PCMSaveUtil {
    /**
     * This instance initializer runs at construction, so getPath() works before open().
     */
    private String path ;{
        path = FileManager.getFile(DataType.Temp,"pcm","result.pcm");
    }

    private FileOutputStream fileOutputStream;

    /**
     * A second call finds the stream null and does nothing.
     */
    public void close() throws IOException {
        synchronized (this) {
            if (fileOutputStream != null) {
                CoreLogUtil.d("PCMSaveUtil", "close ------------------");
                fileOutputStream.flush();
                fileOutputStream.close();
                fileOutputStream = null;
            }
        }
    }

    /**
     * Copies size bytes from the buffer's current position and advances it. When closed, the
     * buffer is left untouched.
     */
    public void write(ByteBuffer buffer, int size) throws IOException {
        synchronized (this) {
            if (fileOutputStream != null) {
                byte[] outData = new byte[size];
                buffer.get(outData);
                fileOutputStream.write(outData, 0, size);
            }
        }
    }

    public String getPath() {
        return path;
    }

    public void write(byte[] outData, int size) throws IOException {
        synchronized (this) {
            if (fileOutputStream != null) {
                fileOutputStream.write(outData, 0, size);
            }
        }
    }

    public void open() throws IOException {
        CoreLogUtil.d("PCMSaveUtil", "open ------------------");
        synchronized (this) {
            // Deleting and recreating the file leaves it empty, so append mode starts writing at
            // the first byte.
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            fileOutputStream = new FileOutputStream(file, true);
        }
    }
}
