/*
 * Extends the base response with a single status string.
 */
package com.quavavia.enrollment.api.model;

public class PingResponse extends MaximusResponse {
  public String status;
}
