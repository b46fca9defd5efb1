/*
 * Reads JSON characters from an in-memory String by index, so back() can step back any number of
 * times. The pastEnd flag, not the index, marks the end for end().
 */
package com.syvorix.json;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public final class JsonStringReader extends JsonReader{

	private int nextToRead = 0; //The index to read in the string, 0 for the beginning
	// Set when a read finds no character left, as the end marker of JsonReader.end().
	private boolean pastEnd = false;
	@NotNull
	private final String string;

	public JsonStringReader(@NotNull String string) {
		this.string = string;
	}

	@Override
	public long getIndex() {
		return nextToRead;
	}

	@Override
	public long getLine() {
		// The line is 0-based and counts each '\n' and '\r' already read, so "\r\n" counts as two.
		int l = 0;
		for(int i=0; i < nextToRead; i++){
			if(string.charAt(i) == '\n' || string.charAt(i) == '\r'){
				l++;
			}
		}
		return l;
	}

	@Override
	public long getCharacter() {
		// Counts from the last read character back to the nearest line break, including that
		// break. For "ab\ncd" with four characters read, 'c' and '\n' give 2.
		int c = nextToRead-1;
		int a = 0;
		while(c >= 0){
			a++;
			if(string.charAt(c) == '\n' || string.charAt(c) == '\r'){
				break;
			}
			c--;
		}
		return a;
	}

	@Override
	public char next() throws IOException, InterruptedException {
		if(nextToRead < string.length()){
			return string.charAt(nextToRead++);
		}else{
			pastEnd = true;
			return 0;
		}
	}

	@NotNull
	@Override
	public char nextClean() throws IOException, InterruptedException {
		while(nextToRead < string.length()){
			char c = string.charAt(nextToRead++);
			if(c > ' '){
				return c;
			}
		}
		pastEnd = true;
		return 0;
	}

	@Override
	public char peek() throws IOException, InterruptedException {
		if(nextToRead < string.length()){
			return string.charAt(nextToRead);
		}else{
			// Unlike next(), reaching the end here leaves pastEnd unset.
			return 0;
		}
	}

	@Override
	public void back() throws IOException, InterruptedException {
		// Stepping back over the end marker leaves the last character unread.
		if(pastEnd){
			pastEnd = false;
		}else if(nextToRead > 0){
			this.nextToRead--;
		}
	}

	@Override
	public boolean end() {
		return pastEnd;
	}

	@Override
	public void skip(int n) throws IOException, InterruptedException {
		// The position is clamped to the string length, and pastEnd is not set here.
		this.nextToRead = Math.min(string.length(), nextToRead+n);
	}
}
