/*
 * Growable in-memory byte stream whose backing arrays are borrowed from a ByteArrayPool and handed
 * back to it, not left for the garbage collector. Every write first calls expand, which swaps in a
 * larger pooled buffer when the pending bytes would not fit. close and finalize hand the current
 * buffer back.
 */
package com.a.a.a;

import com.android.volley.toolbox.ByteArrayPool;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * {@link ByteArrayOutputStream} implementation that uses a {@link ByteArrayPool} to
 * acquire byte[] blocks for storing the output stream.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {
	private final ByteArrayPool pool;

	/**
	 * Constructs a new stream with a buffer of at least 256 bytes. If more
	 * bytes are written to this instance, the buffer will be grown internally.
	 */
	public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		// Requests at least 256 bytes even when size is smaller or zero.
		this.buf = this.pool.getBuf(Math.max(size, 256));
	}

	/**
	 * Ensures that we have a large enough buffer for the given size.
	 */
	private void expand(int maxCount) {
		// Example: with count 200 and a 256-byte buffer, writing 100 bytes requests a buffer of
		// (200 + 100) * 2 = 600.
		if (this.count + maxCount <= this.buf.length) {
			return;
		}

		// Doubling the needed size leaves room for further writes, so a run of small writes causes
		// few copies.
		byte newbuf[] = this.pool.getBuf((this.count + maxCount) * 2);
		// The old contents are copied before the old buffer is passed back to the pool, and
		// only up to count.
		System.arraycopy(this.buf, 0, newbuf, 0, this.count);
		this.pool.returnBuf(this.buf);
		this.buf = newbuf;
	}

	@Override
	public void close() throws IOException {
		// The buffer is handed back and dropped before super.close().
		this.pool.returnBuf(this.buf);
		this.buf = null;

		super.close();
	}

	@Override
	public void finalize() {
		this.pool.returnBuf(this.buf);
	}

	@Override
	public synchronized void write(int oneByte) {
		// expand runs before super.write, so the parent class always finds enough room and never
		// grows buf with an array of its own.
		expand(1);
		super.write(oneByte);
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		expand(len);
		super.write(buffer, offset, len);
	}
}
