/*
 * Login and registration response, adding the authentication result to the shared MaximusResponse
 * fields.
 */
package com.quavavia.enrollment.api.model;

public class AuthenticationResponse extends MaximusResponse {
    public AuthenticationResult validationData;
}
