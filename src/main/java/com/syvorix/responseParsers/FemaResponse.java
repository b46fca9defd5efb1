/*
 * Holds the outcome of one request on top of the HTTP status and headers: optional timing and
 * query-count metadata, the server's date, and parsed data or an error. Setters are
 * package-private and return this, so only code in this package can fill the object, as the
 * parsers do before handing it out. Each optional value has a has-check, an opt-accessor that
 * returns null, and a get-accessor that throws IllegalStateException when the value is missing.
 */
package com.syvorix.responseParsers;

import com.syvorix.responseParsers.errors.Error;
import com.syvorix.responseParsers.errors.FemaError;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

public class FemaResponse<T> extends HttpResponse {
    private Double responseTime;
    private Date serverTime;
    private Long requiredQueries;
    private T data;
    private Error error;

    public FemaResponse(HttpURLConnection con, Date start) throws IOException {
        super(con, start);
    }

    /**
     * Null clears the value; a positive time such as 0.25 is stored, while 0 or -1 throws
     * IllegalArgumentException before any field changes.
     */
    FemaResponse<T> setResponseTime(Double responseTime) {
        if (responseTime != null && responseTime <= 0) {
            throw new IllegalArgumentException("responseTime <= 0");
        } else {
            this.responseTime = responseTime;
            return this;
        }
    }

    /**
     * Unlike the other setters, null is rejected here, so hasServerTime turns true only through a
     * real Date.
     */
    FemaResponse<T> setServerTime(Date serverTime) {
        if (serverTime == null) {
            throw new IllegalArgumentException("serverTime == null");
        } else {
            this.serverTime = serverTime;
            return this;
        }
    }

    FemaResponse<T> setError(Error error) {
        this.error = error;
        return this;
    }

    FemaResponse<T> setData(T data) {
        this.data = data;
        return this;
    }

    /**
     * No range check: any Long, including null or a negative count, is stored as given.
     */
    FemaResponse<T> setRequiredQueries(Long requiredQueries) {
        this.requiredQueries = requiredQueries;
        return this;
    }

    public boolean hasError() {
        return this.error != null;
    }

    public boolean hasData() {
        return this.data != null;
    }

    /**
     * Returns null both when there is no error and when the error is a plain Error or another
     * non-Fema subtype.
     */
    public String optExceptionId() {
        return this.hasError() && this.getError() instanceof FemaError ? ((FemaError) this.getError()).getExceptionId() : null;
    }

    /**
     * Unboxes the stored Double; call hasResponseTime first, since a missing header leaves it null
     * and this throws.
     */
    public double getResponseTime() {
        if (this.responseTime == null) {
            throw new IllegalStateException("responseTime == null");
        } else {
            return this.responseTime;
        }
    }

    public boolean hasResponseTime() {
        return this.responseTime != null;
    }

    public boolean hasServerTime() {
        return this.serverTime != null;
    }

    public Date getServerTime() {
        if (this.serverTime == null) {
            throw new IllegalStateException("serverTime == null");
        } else {
            return this.serverTime;
        }
    }

    public long getRequiredQueries() {
        if (this.requiredQueries == null) {
            throw new IllegalStateException("requiredQueries == null");
        } else {
            return this.requiredQueries;
        }
    }

    public boolean hasRequiredQueries() {
        return this.requiredQueries != null;
    }

    public Error getError() {
        if (this.error == null) {
            throw new IllegalStateException("error not present");
        } else {
            return this.error;
        }
    }

    public boolean hasFemaError() {
        return this.error != null && this.error instanceof FemaError;
    }

    public FemaError getFemaError() {
        if (!this.hasFemaError()) {
            throw new IllegalStateException("don't have a FemaError");
        } else {
            return this.optFemaError();
        }
    }

    public FemaError optFemaError() {
        return this.hasFemaError() ? (FemaError) this.error : null;
    }

    public Error optError() {
        return this.error;
    }

    public T optData() {
        return this.data;
    }

    /**
     * A null payload counts as absent, so hasData should guard this call.
     */
    public T getData() {
        if (this.data == null) {
            throw new IllegalStateException("data not present");
        } else {
            return this.data;
        }
    }

    @Override
    public String toString() {
        // With an error the text gains its message, e.g. "HTTP Code 500 - boom"; without one it is
        // just the base text.
        return super.toString() + (this.hasError() ? " - " + this.getError().getMessage() : "");
    }
}
