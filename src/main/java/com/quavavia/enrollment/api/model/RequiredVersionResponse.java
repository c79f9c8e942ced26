/*
 * Extends the base response with the minimum required version string.
 */
package com.quavavia.enrollment.api.model;

public class RequiredVersionResponse extends MaximusResponse {
  public String minimumRequiredVersion;
}
