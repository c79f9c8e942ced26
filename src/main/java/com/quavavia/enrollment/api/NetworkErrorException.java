package com.quavavia.enrollment.api;

/**
 * An exception thrown when an interaction with the end-point is attempted, but there is no connection available.
 */
@SuppressWarnings("serial")
public class NetworkErrorException extends RuntimeException {
}
