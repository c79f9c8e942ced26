package com.quavavia.enrollment.api.model;

import java.util.List;

/**
 * Response object that contains the validation errors of an API request
 * and where errors have occurred.
 */
public class ValidationError {
  public String validationType;
  public String validationLevel;
  public String message;
  public String code;
  public String fieldName;
  public String objectName;
  /**
   * Fields are kept as sent; nothing here checks which of message, messageKey or defaultMessage is
   * set.
   */
  public List<String> msgArgs;
  public String objectKey;
  public String messageKey;
  public String defaultMessage;
}
