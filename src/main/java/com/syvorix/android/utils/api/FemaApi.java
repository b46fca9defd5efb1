package com.syvorix.android.utils.api;

import com.syvorix.android.utils.download.LoggedHttpDownloader;
import com.syvorix.responseParsers.FemaResponse;
import com.syvorix.responseParsers.HttpResponse;
import com.syvorix.responseParsers.errors.FemaError;
import com.syvorix.responseParsers.exceptions.ResponseException;
import com.syvorix.utils.core.ReflectionUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An {@link Api} that works with {@link FemaResponse}s
 *
 * @param <E> The type of the result
 * @param <T> The type of the {@link FemaApiResult} we want to instantiate
 * @param <R> The type of the {@link FemaResponse} we want to parse
 * @param <H> The type of the {@link LoggedHttpDownloader} we want to use
 */
public abstract class FemaApi<E, T extends FemaApiResult<E, R>, R extends FemaResponse<E>, H extends LoggedHttpDownloader> extends Api<E, T, R, H> {

    /**
     * May be null, in which case no exception id is ever mapped and the original exception is
     * always kept.
     */
    private final Map<String, Class<? extends ResponseException>> exceptionIdMap;

    /**Instantiates this api
     * @param exceptionIdMap An {@link Map} that maps the exception IDs of {@link ResponseException}s to their type
     */
    public FemaApi(Map<String, Class<? extends ResponseException>> exceptionIdMap) {
        this.exceptionIdMap = exceptionIdMap;
    }

    @Override
    @NotNull
    protected ResponseException instantiateException(@NotNull ResponseException e, @Nullable HttpResponse response) {
        // Only a FemaResponse carries an error with an exception id. A null or other response
        // returns the given exception unchanged.
        if (response != null && response instanceof FemaResponse) {
            final com.syvorix.responseParsers.errors.Error error = ((FemaResponse<?>) response).optError();
            final ResponseException fromId = error instanceof FemaError ? instantiateExceptionFromId(((FemaError) error).getExceptionId(), response) : null;
            // Falls back to e when the id is unmapped, no constructor fits, or building the mapped
            // exception fails.
            return fromId != null ? fromId : e;
        }
        return e;
    }

    /**
     * Instantiates the exception with fema id {@param id}, passing {@param response} to its constructor
     * @param id The fema exception id
     * @param response The response passed to the exception's constructor
     */
    @Nullable
    private ResponseException instantiateExceptionFromId(@NotNull String id, @Nullable HttpResponse response) {
        if (exceptionIdMap == null)
            return null;

        // An unknown id gives null here, so no constructor is chosen and null is returned.
        final Class<? extends ResponseException> exceptionClass = exceptionIdMap.get(id);
        try {
            Class<?> expectedParamClass = response == null ? null : response.getClass();

            Constructor<? extends ResponseException> selectedConstructor = null;
            if (exceptionClass != null) {
                Integer bestDegrees = null;
                // Among public one-argument constructors, keeps the one whose parameter type has
                // the fewest degrees of separation from the response's runtime class. A null or
                // negative result means the constructor is skipped.
                for (Constructor<?> constructor : exceptionClass.getConstructors()) {
                    Class<?>[] params;
                    if ((params = constructor.getParameterTypes()).length == 1) {

                        Integer degreesOfSeparation = ReflectionUtils.getDegreesOfSeparation(params[0], expectedParamClass);
                        if (degreesOfSeparation != null && degreesOfSeparation >= 0 && (bestDegrees == null || degreesOfSeparation < bestDegrees)) {
                            //noinspection unchecked
                            selectedConstructor = (Constructor<? extends ResponseException>) constructor;
                            bestDegrees = degreesOfSeparation;

                            // Negative values are skipped, so 0 is the lowest possible result and
                            // cannot be beaten.
                            if (degreesOfSeparation == 0)
                                break;
                        }
                    }
                }
            }

            if (selectedConstructor == null)
                return null;

            return selectedConstructor.newInstance(response);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException ignored) {
            return null;
        }
    }

    protected abstract T doInstantiateResult(@Nullable R response, @Nullable Exception exception);

    @Override
    protected T instantiateResult(@Nullable HttpResponse response, @Nullable Exception e) {
        // Any non-null response must be a FemaResponse before the unchecked cast to R. Only this
        // check is made, not the exact type R.
        if (response != null && !(response instanceof FemaResponse))
            throw new IllegalStateException();
        //noinspection unchecked
        return doInstantiateResult((R) response, e);
    }

}
