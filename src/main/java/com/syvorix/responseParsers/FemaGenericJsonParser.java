/*
 * Adds JSON body handling to the generic response parser: when the base class sees a 200 status it
 * calls parseData, which reads a single JSON value from the stream and returns it as the response
 * data. Subclasses still supply instantiateResponse, and may override parseJson to reshape the
 * value before it is stored.
 */
package com.syvorix.responseParsers;

import com.syvorix.download.HttpDownloader;
import com.syvorix.json.JsonException;
import com.syvorix.json.JsonTokener;
import com.syvorix.responseParsers.exceptions.ParseException;

import java.io.IOException;
import java.io.InputStream;

public abstract class FemaGenericJsonParser<T, R extends FemaResponse<T>> extends FemaGenericParser<T, R> {

    public FemaGenericJsonParser(HttpDownloader source) {
        super(source);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected T parseData(R response, InputStream in) throws ParseException, IOException, InterruptedException {
        // Because of erasure this cast to T is unchecked, so a JSON value of the wrong type
        // surfaces only where the caller uses the data.
        return (T) parseJson(response, in);
    }

    protected Object parseJson(R response, InputStream in) throws ParseException, IOException, InterruptedException {
        try {
            //Parse data
            return (new JsonTokener(in)).nextValue();
        } catch (ClassCastException e) {
            throw new ParseException("Unable to convert the first item of the JSON!", e, response);
        } catch (JsonException e) {
            throw new ParseException("Unable to parse the data JSON!", e, response);
        }
    }
}
