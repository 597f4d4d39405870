package com.we.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

/**
 * <p>
 * 流操作工具类，用于读取流和写入流。
 * 
 * </p>
 * 
 */

public class StreamUtils {

    /**
     * One buffer per thread, held softly. Threads never share a byte array, and the GC can drop an
     * idle buffer under memory pressure.
     */
    private static ThreadLocal bufferCache = new ThreadLocal();
    private static ThreadLocal spareCache = new ThreadLocal();

    
    /**
     * <p>
     * 从输入流读取数据，并将其写入到输出流中。
     * 
     * </p>
     * 
     * @param in
     *            输入流。
     * @param out
     *            输出流。
     * 
     * @return 写入的字节数。
     * @throws IOException  if an error occurs during the stream copy.
     */
    public final static int copy(InputStream in, OutputStream out)
            throws IOException {
        // Copies to end of stream with no byte limit. Neither stream is closed here.
        return copyLimited(in, out, -1);
    }

    /**
     * <p>
     * 读取指定长度的数据，并将其写入到输出流中。
     * 
     * </p>
     * 
     * @param in
     *            输入流。
     * @param out
     *            输出流。
     * @param byteCount
     *            指定的字节数。
     * @return 写入到输出流中的字节数。
     * @throws IOException  if an error occurs during the stream copy.
     */
    public static int copyLimited(InputStream in, OutputStream out,
            int byteCount) throws IOException {
        // A negative count means unlimited. Integer.MAX_VALUE is the "no limit" marker that
        // copyChunks checks for.
        if (byteCount < 0) {
            byteCount = Integer.MAX_VALUE;
        }
        // Returns before any buffer is acquired or any read is made.
        if (byteCount == 0) {
            return 0;
        }
        return copyFrom(in, out, byteCount, acquireBuffer().array());
    }

    /**
     * <p>
     * 从输入流读取数据，并将其写入到输出流中。
     * </p>
     * 
     * @param in
     *            输入流。
     * @param out
     *            输出流。
     * @param byteCount
     *            字节数.
     * @param cbuf
     *            缓冲区.
     * @return 返回字节数.
     * @throws IOException
     *             如果出现IO错误。
     */
    private final static int copyFrom(InputStream in, OutputStream out,
            int byteCount, byte[] cbuf) throws IOException {
        return copyChunks(in, out, 0, byteCount, cbuf);
    }

    /**
     * <p>
     * 从输入流读取数据，并将其写入到输出流中。
     * 
     * </p>
     * 
     * @param in
     *            输入流。
     * @param out
     *            输出流。
     * @param byteOffset
     *            开始读取的偏移量。
     * @param byteCount
     *            字节数。
     * @param cbuf
     *            缓冲区。
     * @return 读取的字节数。
     */
    private final static int copyChunks(InputStream in, OutputStream out,
            int byteOffset, int byteCount, byte[] cbuf) throws IOException {
        // Each read asks for at most one buffer (4096 bytes) and never more than remains. A limit
        // of 10000 reads 4096, 4096, then 1808.
        int chunk = cbuf.length;
        // copyFrom always passes 0, so callers in this class never reach the skip.
        if (byteOffset > 0) {
            in.skip(byteOffset);
        }
        int toRead = byteCount;
        int read = 0;
        int total = 0;
        // Ends when the limit is used up or read returns -1 at end of stream.
        while (toRead > 0
                && 0 < (read = in.read(cbuf, 0, (toRead > chunk) ? chunk
                        : toRead))) {
            out.write(cbuf, 0, read);
            // The unlimited marker is never decremented, so an unlimited copy runs until end of
            // stream.
            if (toRead != Integer.MAX_VALUE) {
                toRead -= read;
            }
            // The total is an int, so a stream longer than Integer.MAX_VALUE bytes wraps the
            // returned count.
            total += read;
        }
        return total;
    }

    /**
     * 获取当前线程缓存的缓冲区，已清空。
     * 
     * @return ByteBuffer
     */
    protected static ByteBuffer acquireBuffer() {
        // The returned array is reused by the next call on the same thread, so callers must not
        // keep it. clear() resets position and limit, not the contents.
        SoftReference bufref = (SoftReference) bufferCache.get();
        ByteBuffer buffer = null;
        if ((bufref == null)
                || ((buffer = (ByteBuffer) bufref.get()) == null)) {
            buffer = ByteBuffer.allocate(4096);
            bufref = new SoftReference(buffer);
            bufferCache.set(bufref);
        }
        buffer.clear();
        return buffer;
    }

    /**
     * 关闭输入流
     * 
     * @param in
     */
    public static final boolean closeQuietly(InputStream in) {
        // A null stream counts as closed. Returns false only when close throws.
        boolean closed = true;
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                closed = false;
            }
        }
        return closed;
    }

    /**
     * 关闭输出流
     * 
     * @param os
     */
    public static final boolean closeQuietly(OutputStream os) {
        // Flushes before closing. An exception from either call returns false.
        boolean closed = true;
        if (os != null) {
            try {
                os.flush();
                os.close();
            } catch (Exception e) {
                closed = false;
            }
        }
        return closed;
    }

}
