package com.wellevia.dfga.sdk.io;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * This class implements an output stream in which the data is written into
 * a list of arrays as it is written. The buffer automatically grows.
 */
public class ChunkedOutputStream extends OutputStream {

    /**
     * A shared zero-length array is returned for an empty stream, so nothing is allocated for it.
     */
    private static final byte[] EMPTY_BUFFER = {};

    // A list of buffers.
    private final List<byte[]> buffers = new ArrayList<byte[]>();

    // The buffer where data is stored.
    private byte[] currentBuffer;

    // The number of valid bytes in the whole buffer.
    private int count;

    // The start offset of the current buffer in the whole buffer
    private int currentBufferStart;

    // Number of buffers taken into use
    private int bufferIndex;

    /**
     * Creates a new byte array output stream. The buffer capacity is
     * initially 1KB.
     */
    public ChunkedOutputStream() {
        this(1024);
    }

    /**
     * Creates a new byte array output stream, with a buffer capacity of
     * the specified size, in bytes.
     *
     * @param size the initial size.
     * @throws IllegalArgumentException if size is negative.
     */
    public ChunkedOutputStream(int size) {
        // A size of 0 is accepted: the first buffer is empty, and the first write allocates a
        // buffer sized by the growth rule.
        if (size < 0) {
            throw new IllegalArgumentException("Negative initial size: " + size);
        }
        // Taking the lock publishes the first buffer under the same monitor that write and
        // toByteArray use.
        synchronized (this) {
            allocateBuffer(size);
        }
    }

    // called when the buffer is filled up, try to reuse buffers, if all
    // buffers are already allocated, it allocates a new buffer and adds to list,
    // with growing size
    private void allocateBuffer(int capacityNeeded) {
        // try to reuse old buffers
        if (bufferIndex < buffers.size() - 1) {
            currentBufferStart += currentBuffer.length;
            bufferIndex++;
            currentBuffer = buffers.get(bufferIndex);
        } else {
            // allocate new buffers
            int newBufferSize;
            if (currentBuffer == null) {
                newBufferSize = capacityNeeded;
                currentBufferStart = 0;
            } else {
                // Growth rule: at least double the last buffer and at least the rest of the write.
                // Example: a 1024-byte first buffer and a 3000-byte write into an empty stream
                // give max(2048, 3000 - 0) = 3000, which covers the 1976 leftover bytes.
                newBufferSize = Math.max(currentBuffer.length << 1, capacityNeeded
                        - currentBufferStart);
                currentBufferStart += currentBuffer.length;
            }
            bufferIndex++;
            currentBuffer = new byte[newBufferSize];
            buffers.add(currentBuffer);
        }
    }

    /**
     * Writes {@code count} bytes from the byte array
     * {@code buffer} starting at position {@code offset} to this
     * stream.
     *
     * @param buffer the buffer to be written.
     * @param offset the start position in {@code buffer} from where to get bytes.
     * @param length the number of bytes from {@code buffer} to write to this
     *               stream.
     * @throws NullPointerException      if {@code buffer} is {@code null}.
     * @throws IndexOutOfBoundsException if {@code offset < 0} or {@code length < 0}, or if
     *                                   {@code offset + length} is greater than the length
     *                                   of {@code buffer}.
     */
    @Override
    public void write(byte[] buffer, int offset, int length) {
        // avoid int overflow
        if (offset < 0 || offset > buffer.length || length < 0
                || offset + length > buffer.length || offset + length < 0) {
            throw new IndexOutOfBoundsException();
        }
        if (length == 0) {
            return;
        }
        synchronized (this) {
            // The final total is passed to allocateBuffer, so one new buffer can take all
            // remaining bytes; count itself changes only after copying ends.
            int newcount = count + length;
            int remaining = length;
            int inBufferPos = count - currentBufferStart;
            while (remaining > 0) {
                int part = Math.min(remaining, currentBuffer.length - inBufferPos);
                // offset + length - remaining is the source index of the first byte not yet
                // copied.
                System.arraycopy(buffer, offset + length - remaining, currentBuffer,
                        inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    allocateBuffer(newcount);
                    inBufferPos = 0;
                }
            }
            count = newcount;
        }
    }

    /**
     * Writes one byte of data.
     *
     * @param oneByte the byte to be written to this stream.
     */
    @Override
    public synchronized void write(int oneByte) {
        int inBufferPos = count - currentBufferStart;
        // A buffer grows only when the current one is exactly full; inBufferPos never passes its
        // length.
        if (inBufferPos == currentBuffer.length) {
            allocateBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) oneByte;
        count++;
    }

    /**
     * Closing has no effect.
     */
    @Override
    public void close() throws IOException {
        // no op, no buffer is released
    }


    /**
     * Returns a copy of the bytes written so far.
     */
    public synchronized byte[] toByteArray() {
        int remaining = count;
        if (remaining == 0) {
            return EMPTY_BUFFER;
        }
        byte[] newbuf = new byte[remaining];
        int pos = 0;
        for (byte[] buf : buffers) {
            // Buffers fill in order, so each one gives its full length until the last, partly used
            // one; unused tail space is never copied.
            int c = Math.min(buf.length, remaining);
            System.arraycopy(buf, 0, newbuf, pos, c);
            pos += c;
            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }
        return newbuf;
    }

    /**
     * Returns the contents of the stream as a string.
     *
     * @return the contents of the stream as a {@code String}.
     */
    @Override
    public String toString() {
        // Decodes with the platform default charset.
        return new String(toByteArray());
    }
}
