package com.quavavia.enrollment.api.model;

import java.util.List;

/**
 * POJO response object containing the responseInfo section of an API response.
 *
 */
public class ResponseInfo {
  /**
   * One entry per validation error reported for the request.
   */
  public List<ValidationError> validationErrors;
}
