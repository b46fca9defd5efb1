package com.syvorix.download;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An {@link HttpParam} that can only have {@link HttpParamType#POST} as type. Its value is a fully URL encoded data (which will be written in the
 * POST). Also, this parameter has no name.
 *
 */
public class RawPostHttpParam extends HttpParam {

    private final String rawValue;

    /**
     * Creates an {@link RawPostHttpParam} with the given value
     *
     * @param rawValue the parameter value
     */
    public RawPostHttpParam(String rawValue) {
        super(HttpParamType.POST);
        this.rawValue = rawValue;
    }

    /**
     * @return the parameter value
     */
    public String getRAWValue() {
        return rawValue;
    }

    @Override
    public void doPrintToStream(DataOutputStream out, boolean useMultipart) throws IOException {
        // writeBytes keeps only the low byte of each char, so the value must already be URL
        // encoded ASCII. useMultipart has no effect here.
        out.writeBytes(rawValue);
    }

    @Override
    protected void doPrintGetQuery(StringBuilder sb) {
        sb.append(rawValue); // ignore this param, just append the raw value
    }

    @Override
    public boolean needsMultipart() {
        //Since it only has a fixed value, without a name, does not need
        // multipart
        return false;
    }
}
