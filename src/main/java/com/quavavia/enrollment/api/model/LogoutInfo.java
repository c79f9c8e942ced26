package com.quavavia.enrollment.api.model;

/**
 * JSON class to serialize logout info to be passed to the logout API.
 */
public class LogoutInfo {
}
