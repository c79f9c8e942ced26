package com.quavavia.enrollment.api.model;

import java.io.Serializable;

/**
 * JSON model representing the open hours for a provider office.
 */
public class OfficeSchedule implements Serializable {
  /**
   * All fields are Strings, so default Java serialization covers them.
   */
  public String dayOfWeek;
  public String openFrom;
  public String closeAt;
}
