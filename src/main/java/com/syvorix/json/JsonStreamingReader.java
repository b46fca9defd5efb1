/*
 * Reads characters one at a time from a Reader and keeps one character of pushback, plus the
 * index, line and column used in error messages. next() either replays the pushed-back character
 * or reads a new one, and back() sets up that replay. So only one step back is allowed between two
 * reads.
 */
package com.syvorix.json;

import com.syvorix.utils.core.RecyclingBufferedReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link JsonReader} to read data from a stream
 */
public final class JsonStreamingReader extends JsonReader{
	private char previous = 0;
	private boolean usePrevious = false;
	private long index = 0;
	private long line = 1;
	private long character = 1;
	private boolean eof = false;

	@NotNull
	private final Reader reader;

	/**
	 * Creates a streaming reader from a reader
	 */
	public JsonStreamingReader(@NotNull Reader reader) {
		this.reader = reader.markSupported() ? reader : new RecyclingBufferedReader(reader);
	}

	/**
	 * Creates a streaming reader from a stream
	 */
	public JsonStreamingReader(@NotNull InputStream fis) {
		this(new InputStreamReader(fis));
	}

	/**
	 * Creates a streaming reader from a string
	 */
	public JsonStreamingReader(@NotNull String s) {
		this(new StringReader(s));
	}

	@Override
	public char next() throws IOException, InterruptedException {
		int c;
		if (this.usePrevious) {
			this.usePrevious = false;
			c = this.previous;
		} else {
			if(Thread.interrupted()){
				throw new InterruptedException("Thread interrupted while reading from InputStream");
			}
			c = this.reader.read();
			// A read of -1 or a zero character both end the input, and 0 is returned from then on
			// as the end marker.
			if (c <= 0) { // End of Stream
				this.eof = true;
				c = 0;
			}
		}
		this.index += 1;
		// A '\r' starts a new line on the following read, so "\r\n" counts as one line: the '\n'
		// sets the column to 0 without a second line increment.
		if (this.previous == '\r') {
			this.line += 1;
			this.character = c == '\n' ? 0 : 1;
		} else if (c == '\n') {
			this.line += 1;
			this.character = 0;
		} else {
			this.character += 1;
		}
		this.previous = (char) c;
		return this.previous;
	}

	@Override
	public void back() throws JsonException {
		// A second back() before the next read, or a back() at index 0, throws.
		if (this.usePrevious || this.index <= 0) {
			throw new JsonException("Stepping back two steps is not supported");
		}
		this.index -= 1;
		this.character -= 1;
		this.usePrevious = true;
		this.eof = false;
	}

	@Override
	public boolean end() {
		return this.eof && !this.usePrevious;
	}

	@Override
	public long getIndex() {
		return index;
	}

	@Override
	public long getLine() {
		return line;
	}

	@Override
	public long getCharacter() {
		return character;
	}
}
