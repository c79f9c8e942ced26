package com.quavavia.enrollment.api;

/**
 * An exception thrown when an interaction with the end-point is attempted, but the user is not authenticated.
 */
@SuppressWarnings("serial")
public class UnauthorizedException extends RuntimeException {
}
