package com.syvorix.android.utils.api;

import com.syvorix.responseParsers.FemaResponse;

import org.jetbrains.annotations.Nullable;

/**
 * Represents the result of a Fema call
 * @param <E> The type of the call's returned element
 * @param <R> The {@link FemaResponse} used by this result
 */
public abstract class FemaApiResult<E, R extends FemaResponse<E>> extends ApiResult<R> {

	/**Instantiates this api result
	 * @param response The response result
	 * @param responseException If the {@param response} is not available, this parameter represents the exception that caused the request to fail
	 */
	public FemaApiResult(@Nullable R response, @Nullable Exception responseException) {
		// Either argument may be null. When the request failed, response is absent and
		// responseException tells why.
		super(response, responseException);
	}

}
