package com.syvorix.responseParsers.errors;

/**
 * An error raised by the server's code, with the file and line where it happened (either may be
 * null).
 */
public class PHPGenericError extends Error {
    private final String file;
    private final Integer line;

    public PHPGenericError(int code, String message, String file, Integer line) {
        super(code, message);
        this.file = file;
        this.line = line;
    }

    public String getFile() {
        return file;
    }

    public Integer getLine() {
        return line;
    }
}
