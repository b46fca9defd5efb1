package com.syvorix.responseParsers;

import com.syvorix.download.HttpDownloader;
import com.syvorix.download.HttpIOException;
import com.syvorix.json.JsonException;
import com.syvorix.json.JsonObject;
import com.syvorix.json.JsonTokener;
import com.syvorix.responseParsers.errors.Error;
import com.syvorix.responseParsers.errors.FemaError;
import com.syvorix.responseParsers.errors.PHPGenericError;
import com.syvorix.responseParsers.exceptions.ConnectionException;
import com.syvorix.responseParsers.exceptions.ParseException;
import com.syvorix.responseParsers.exceptions.ResponseException;
import com.syvorix.utils.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public abstract class FemaGenericParser<T, R extends FemaResponse<T>> {

    /**
     * SimpleDateFormat is not thread-safe, so every use of this shared instance is synchronized.
     * Locale.US makes English day and month names parse on any default locale.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
    private final HttpDownloader source;

    public FemaGenericParser(HttpDownloader source) {
        this.source = source;
    }

    /**
     * A non-200 reply stores the parsed Error in the response and throws its exception. A 200
     * reply stores the parsed data. The connection is disconnected in both cases.
     */
    public final R getResponse() throws ResponseException, InterruptedException {
        //Record when the download started
        Date start = new Date();
        HttpURLConnection connection;
        // HttpIOException still carries its connection, so an error body can be read from it. Any
        // other IOException means there is no response, so ConnectionException gets null.
        try {
            //Get the connection
            connection = source.download();
        } catch (HttpIOException e) {
            //If the exception is an HttpIOException get the associated connection
            connection = e.getConnection();
        } catch (IOException e) {
            //If the exception is generic, then the connection failed. Throw a ConnectionException
            throw new ConnectionException(e, null);
        }

        //Instantiate the response object
        FemaResponse<T> response;
        // The finally below disconnects even when the error exception is thrown.
        try {
            //Get the returned response code
            int responseCode;
            // An IOException here, including one from instantiateResponse, is reported before any
            // response exists, so it is passed null.
            try {
                //Get response code (informing about any IOException)
                responseCode = connection.getResponseCode();
                //Instantiate the response
                response = instantiateResponse(connection, start);
            } catch (IOException e) {
                //Throw a ConnectionException
                throw new ConnectionException(e, null);
            }
            //Extract any header
            parseHeaders(connection, (R) response);

            // Only 200 counts as success. Any other code, 204 for example, goes through error
            // parsing.
            try {
                //Get whether the response code wasn't OK
                if (responseCode != 200) {
                    // The error is set on the response before throwing, so the thrown exception's
                    // response also holds it.
                    Error error;
                    //Get the error stream
                    try (InputStream in = HttpDownloader.getErrorStream(connection)) {
                        //Parse error
                        error = parseError((R) response, in);
                    }
                    //Set the error in the response
                    response.setError(error);
                    //Instantiate the corresponding exception and throw it
                    throw error.generateException(response);
                } else {
                    //Get the data stream
                    try (InputStream in = HttpDownloader.getInputStream(connection)) {
                        //Get the data on which we need to work
                        response.setData(parseData((R) response, in));
                    }
                }
            } catch (IOException e) {
                //Throw a ConnectionException
                throw new ConnectionException(e, response);
            }
        } finally {
            connection.disconnect();
        }

        // Safe cast only because instantiateResponse returns an R.
        return (R) response;
    }

    /**
     * A missing header leaves its field unset, and a malformed number or date becomes a
     * ParseException. A Fema-Response-Time of 0 or less makes setResponseTime throw
     * IllegalArgumentException, which is not caught here.
     */
    protected void parseHeaders(HttpURLConnection connection, R response) throws ParseException {
        try {
            //Fema Exec time
            String responseTime = connection.getHeaderField("Fema-Response-Time");
            if (responseTime != null) {
                response.setResponseTime(Double.valueOf(responseTime));
            }
            //Fema Required Queries
            String requiredQueries = connection.getHeaderField("Fema-Required-Queries");
            if (requiredQueries != null) {
                response.setRequiredQueries(Long.valueOf(requiredQueries));
            }

            //Server time
            String serverDate = connection.getHeaderField("Date");
            if (serverDate != null) {
                Date serverDateDate;
                // Guards the shared DATE_FORMAT, which is not thread-safe.
                synchronized (DATE_FORMAT) {
                    serverDateDate = DATE_FORMAT.parse(serverDate);
                }
                response.setServerTime(serverDateDate);
            }
        } catch (NumberFormatException e) {
            throw new ParseException("Unable to parse one of the Fema numeric headers", e, response);
        } catch (java.text.ParseException e) {
            throw new ParseException("Unable to parse one of the header 'Date'", e, response);
        }
    }

    /**
     * The whole body is read into a string first. A body that is not a JSON object gives a plain
     * Error with the HTTP code, e.g. "Server responded 500: Internal Server Error".
     */
    protected @NotNull Error parseError(R response, InputStream in) throws ParseException, IOException, InterruptedException {
        //Get the stream content
        String str = StringUtils.fromInputStream(in);
        JsonObject ret;
        try {
            //Try to parse it as JSON
            ret = (new JsonTokener(str)).nextJsonObject();
        } catch (JsonException e) {
            //Not a JSON, just return a standard response
            return new Error(response.getHttpCode(), "Server responded " + response.getHttpCode() + ": " + response.getHttpMessage());
        }
        return instantiateError(response, ret);
    }

    /**
     * Chooses the error type from the keys present. With exceptionId the result is a FemaError,
     * and extras becomes a map or null. Otherwise, file or line gives a PHPGenericError; with
     * neither, a plain Error. A null object gives null.
     */
    protected Error instantiateError(R response, JsonObject el) throws ParseException {
        if (el == null) {
            //Double check in case the error is null
            return null;
        }

        //Get main error code
        int errorCode = el.getNNInt("code");
        //Get the message
        String errorMessage = el.getNNString("message");
        //Get whether it contained info about the potential cause of the error (PHP error)
        String file = el.optString("file");
        // Boxed, so an absent line stays null and can be told apart from 0.
        Integer line = el.optInt("line");

        if (el.has("exceptionId")) {
            //If it contained Fema information about the exception then get the exception information
            JsonObject extras = el.optJsonObject("extras");
            // Raw Map cast retypes the result of toMap to Map<String, Object>.
            return new FemaError(errorCode, errorMessage, file, line, el.optString("exceptionId"), extras != null ? (Map<String, Object>) (Map) extras.toMap() : null);
        } else {
            if (file == null && line == null) {
                //No cause information, just return a generic error
                return new Error(errorCode, errorMessage);
            } else {
                //Return a PHP error
                return new PHPGenericError(errorCode, errorMessage, file, line);
            }
        }
    }

    /**
     * Called once per request, after the response code is read.
     */
    protected abstract R instantiateResponse(HttpURLConnection connection, Date start) throws IOException;

    /**
     * Called only for a 200 response, with that response's body stream. The stream is closed
     * afterwards.
     */
    protected abstract T parseData(R response, InputStream in) throws ParseException, IOException, InterruptedException;
}
