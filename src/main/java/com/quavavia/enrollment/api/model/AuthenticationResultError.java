/*
 * Plain holder for one authentication error: message, key, default message and level.
 */
package com.quavavia.enrollment.api.model;

public class AuthenticationResultError {
    public String message;
    public String messageKey;
    public String defaultMessage;
    public String validationLevel;
}
