package com.quavavia.enrollment.api;

/**
 * An exception thrown when the EndPoint is down.
 */
public class ServerDownException extends RuntimeException {
}
