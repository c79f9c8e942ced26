package com.quavavia.enrollment.api;

import com.quavavia.enrollment.api.model.ResponseInfo;

/**
 * An exception thrown when an interaction with the end-point is attempted, but considers
 * the request invalid.
 */
@SuppressWarnings("serial")
public class ValidationException extends RuntimeException {
    /**
     * Carries the server's ResponseInfo so handlers can show its validation errors.
     */
    public ResponseInfo responseInfo;

    public ValidationException(ResponseInfo info) {
        responseInfo = info;
    }
}
