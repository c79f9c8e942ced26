/*
 * Supplies RxJava ObservableTransformers that check each emitted API response and turn error
 * payloads into exceptions. They are applied through Observable.compose(). Each transformer maps
 * the stream one-for-one. A passing response is re-emitted unchanged. A failing one is replaced by
 * a thrown ValidationException or TwitterValidationException, which map delivers downstream as
 * onError, ending the stream.
 */
package com.quavavia.enrollment.api;

import com.quavavia.enrollment.api.model.EnrollmentResponse;
import com.quavavia.enrollment.api.model.MaximusResponse;
import com.quavavia.enrollment.api.model.ResponseInfo;
import com.quavavia.enrollment.api.model.Twitter.TwitterAuthenticationResponse;
import com.quavavia.enrollment.api.model.Twitter.TwitterValidationException;
import com.quavavia.enrollment.api.model.ValidationError;

import io.reactivex.ObservableTransformer;

import java.util.List;

public class ApiErrorHelper {
    /**
     * Fails the stream whenever responseInfo holds any validation error, whatever else the
     * response contains. A response whose responseInfo is null passes through untouched.
     */
    public static <T extends MaximusResponse> ObservableTransformer<T, T> hasValidationError() {
        return observable -> observable.map(response -> {
            ResponseInfo responseInfo = response.responseInfo;

            if (responseInfo != null) {
                // If it contains an error, throw a ValidationException with the error messages
                if (!responseInfo.validationErrors.isEmpty()) {
                    throw new ValidationException(responseInfo);
                }
            }

            return response;
        });
    }

    /**
     * Stricter than hasValidationError: errors fail the stream only when the server also reports
     * zero records processed and no error carries the marker code matched by isFauxError. Example:
     * errors with recordsProcessed "1" pass, as do errors with "0" where one has that code. Errors
     * with "0" and no such code throw ValidationException.
     */
    public static <T extends EnrollmentResponse> ObservableTransformer<T, T> hasEnrollmentError() {
        return observable -> observable.map(response -> {
            ResponseInfo responseInfo = response.responseInfo;
            // recordsProcessed arrives as text and is parsed before responseInfo is looked at. A
            // null or non-numeric value makes parseInt throw NumberFormatException, which also
            // ends the stream with an error.
            int recordsProcessed = Integer.parseInt(response.recordsProcessed);

            if (responseInfo != null) {
                // If it contains an error, throw a ValidationException with the error messages
                if (!responseInfo.validationErrors.isEmpty() && recordsProcessed == 0) {
                    if (!isFauxError(responseInfo.validationErrors)) {
                        throw new ValidationException(responseInfo);
                    }
                }
            }

            return response;
        });
    }

    /**
     * Returns true as soon as any error's code equals the fixed marker exactly. Errors with a null
     * code are skipped, and an empty list yields false.
     */
    private static boolean isFauxError(List<ValidationError> validationErrors) {
        for (ValidationError e : validationErrors) {
            if (e.code != null) {
                if (e.code.equals("-----------------")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks the token fields instead of responseInfo. If either tokenType or accessToken is null
     * the stream fails with TwitterValidationException; only when both are present does the
     * response pass.
     */
    public static <T extends TwitterAuthenticationResponse> ObservableTransformer<T, T> hasTwitterAuthenticationError() {
        return observable -> observable.map(response -> {
            String tokenType = response.tokenType;
            String accessToken = response.accessToken;

            if (tokenType == null || accessToken == null) {
                throw new TwitterValidationException(accessToken);
            }

            return response;
        });
    }
}
