package com.quavavia.enrollment.api.model;

/**
 * Base class of all API responses with basic attributes.
 */
public class MaximusResponse {
  /**
   * The count arrives as text, so parse it before doing arithmetic.
   */
  public String recordsProcessed;
  public ResponseInfo responseInfo;
}
