package com.syvorix.utils.core;

/**
 * Shared byte buffers for copying streams, so that each copy does not allocate its own.
 */
public class BufferProvider {

	public static final int BUFFER_SIZE = 8192;
	private static final ObjectPool<byte[]> POOL = new ObjectPool<>(() -> new byte[BUFFER_SIZE]);

	private BufferProvider() {
	}

	/**
	 * A buffer to use until it is given back with {@link #addBuffer(byte[])}.
	 */
	public static byte[] getBuffer() {
		return POOL.get();
	}

	public static void addBuffer(byte[] buffer) {
		POOL.recycle(buffer);
	}
}
