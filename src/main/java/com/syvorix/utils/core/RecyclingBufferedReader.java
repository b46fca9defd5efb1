package com.syvorix.utils.core;

import java.io.IOException;
import java.io.Reader;

import org.jetbrains.annotations.NotNull;

/**
 * A buffered reader whose buffer is taken from a shared pool and given back on close, so that
 * short-lived readers do not allocate a new buffer each.
 */
public class RecyclingBufferedReader extends Reader {

	private static final int BUFFER_SIZE = 8192;
	private static final ObjectPool<char[]> BUFFER_POOL = new ObjectPool<>(() -> new char[BUFFER_SIZE]);

	@NotNull
	private final Reader in;
	private char[] buffer = BUFFER_POOL.get();
	private int position = 0;
	private int count = 0;

	public RecyclingBufferedReader(@NotNull Reader in) {
		this.in = in;
	}

	/**
	 * Refills the buffer when it is used up; false at the end of the stream.
	 */
	private boolean fill() throws IOException {
		if (buffer == null)
			throw new IOException("Reader closed");
		if (position < count)
			return true;
		int read = in.read(buffer, 0, buffer.length);
		position = 0;
		count = Math.max(read, 0);
		return read > 0;
	}

	@Override
	public int read() throws IOException {
		return fill() ? buffer[position++] : -1;
	}

	@Override
	public int read(@NotNull char[] cbuf, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (!fill())
			return -1;
		int n = Math.min(len, count - position);
		System.arraycopy(buffer, position, cbuf, off, n);
		position += n;
		return n;
	}

	@Override
	public void close() throws IOException {
		if (buffer != null) {
			BUFFER_POOL.recycle(buffer);
			buffer = null;
		}
		in.close();
	}
}
