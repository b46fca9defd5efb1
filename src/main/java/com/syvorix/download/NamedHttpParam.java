package com.syvorix.download;

import java.util.Arrays;

/**
 * Extends {@link HttpParam}, adding the parameter name
 *
 */
public abstract class NamedHttpParam extends HttpParam {

    /*A Named parameter is identified by its name path.
     A name path is made up of a list of names, such as:

     ["name"]                    -> name
     ["name", "inner"]           -> name[inner]
     ["name", "inner", "inner2"] -> name[inner][inner2]
     */

    private final String[] namePath;
    // The URL encoded name path
    private final String encodedName;

    /**
     * Creates an {@link NamedHttpParam} with the given name and default
     * parameter type ({@link HttpParamType#GET})
     *
     * @param name the name of the parameter
     */
    public NamedHttpParam(String name) {
        this(new String[]{name});
    }

    /**
     * Creates an {@link NamedHttpParam} with the given name and parameter type
     *
     * @param name the name of the parameter
     * @param type the parameter type
     */
    public NamedHttpParam(String name, HttpParamType type) {
        this(new String[]{name}, type);
    }

    /**
     * Creates an {@link NamedHttpParam} with the given name path and default
     * parameter type ({@link HttpParamType#GET})
     *
     * @param namePath the path which identifies the parameter
     */
    public NamedHttpParam(String[] namePath) {
        this(namePath, HttpParamType.GET);
    }

    /**
     * Creates an {@link NamedHttpParam} with the given name path and parameter
     * type
     *
     * @param namePath the path which identifies the parameter.
     * @param type     the parameter type
     */
    public NamedHttpParam(String[] namePath, HttpParamType type) {
        super(type);
        // An empty path has no base name to build the encoded name from, so it is rejected here,
        // before anything is stored.
        if (namePath == null || namePath.length == 0) {
            throw new IllegalArgumentException("namePath null or empty");
        }
        // The array is stored without a copy, and encodedName is built from it only once, so
        // callers must not change the array afterwards.
        this.namePath = namePath;
        this.encodedName = buildPath(namePath);
    }


    /*
     [a, b, c] -> "a[b][c]", each part encoded
     */
    private static String buildPath(String[] namePath) {
        // A single name needs no brackets, so the encoded name is just that part, encoded.
        if (namePath.length == 1) {
            return encode(namePath[0]);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(encode(namePath[0]));
        // Starts at 1 because the first part is the base name; each later part becomes one
        // bracketed level.
        for (int i = 1; i < namePath.length; i++) {
            sb.append('[').append(encode(namePath[i])).append(']');
        }

        return sb.toString();
    }

    /**
     * @return the parameter name path
     */
    public String[] getNamePath() {
        // Returns the stored array itself, so changing it affects equals but not getEncodedName.
        return namePath;
    }

    /**
     * @return the <b>url encoded</b> version of {@link #getNamePath()}.<br>
     * This parameter result of the <b>single</b> encoding of {@link #getNamePath()}
     */
    public String getEncodedName() {
        return encodedName;
    }

    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (!(obj instanceof NamedHttpParam)) return false;
        NamedHttpParam p = (NamedHttpParam) obj;
        // Only params of the same type, compared by identity, and with paths of equal length can
        // match; parts are then compared in order.
        if (p.namePath.length != this.namePath.length
                || this.getType() != p.getType())
            return false;
        for (int i = 0; i < this.namePath.length; i++) {
            if (this.namePath[i].isEmpty()) return false;
        }
        for (int i = 0; i < p.namePath.length; i++) {
            if (p.namePath[i].isEmpty()) return false;
        }
        return Arrays.deepEquals(this.namePath, p.namePath);
    }

    public String toString() {
        return "HttpParam{" +
                "namePath=" + Arrays.toString(namePath) +
                ", encodedName=" + encodedName +
                ", type=" + getType() +
                '}';
    }
}
