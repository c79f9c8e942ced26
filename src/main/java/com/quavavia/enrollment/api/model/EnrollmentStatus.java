/*
 * Holds an enrollment status code with header and background color values, and maps raw status
 * codes to an enrollment flag and a localized short message. canEnroll and enrollmentMessageShort
 * switch on the same code strings, but each keeps its own list. A null status makes either switch
 * throw NullPointerException.
 */
package com.quavavia.enrollment.api.model;

import com.quavavia.enrollment.api.strings.MessagesSingleton;

public class EnrollmentStatus {
  public String status;
  public int headerColor;
  public int bgColor;

  public EnrollmentStatus(String status, int headerColor, int bgColor) {
    this.status = status;
    this.headerColor = headerColor;
    this.bgColor = bgColor;
  }

  /**
   * Six codes return true; UNABLE_TO_CHANGE_OR_ENROLL, CALL_TO_ENROLL and any unknown code return
   * false. For example, "CALL_TO_ENROLL" gives false even though enrollmentMessageShort has a
   * message for it.
   */
  public static Boolean canEnroll(String status) {
    switch (status) {
      case "ENROLLED_ABLE_TO_CHANGE":
      case "VOLUNTARY_ENROLL_CHANGE":
      case "ENROLLED_UNABLE_TO_CHANGE":
      case "REQUIRED_TO_ENROLL":
      case "CAN_ENROLL":
      case "ENROLLMENT_SUBMITTED":
        return true;
      default:
        return false;
    }
  }

  /**
   * Each known code maps to the key "ENUM.EnumEnrollmentStatus." plus the code. Unknown codes get
   * the literal "NOT FOUND", which is not localized.
   */
  public static String enrollmentMessageShort(String status) {
    MessagesSingleton messagesSingleton = MessagesSingleton.Companion.getInstance();
    switch (status) {
      case "ENROLLED_ABLE_TO_CHANGE":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.ENROLLED_ABLE_TO_CHANGE");
      case "VOLUNTARY_ENROLL_CHANGE":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.VOLUNTARY_ENROLL_CHANGE");
      case "UNABLE_TO_CHANGE_OR_ENROLL":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.UNABLE_TO_CHANGE_OR_ENROLL");
      case "ENROLLED_UNABLE_TO_CHANGE":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.ENROLLED_UNABLE_TO_CHANGE");
      case "REQUIRED_TO_ENROLL":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.REQUIRED_TO_ENROLL");
      case "CAN_ENROLL":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.CAN_ENROLL");
      case "ENROLLMENT_SUBMITTED":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.ENROLLMENT_SUBMITTED");
      case "CALL_TO_ENROLL":
        return messagesSingleton.get("ENUM.EnumEnrollmentStatus.CALL_TO_ENROLL");
      default:
        return "NOT FOUND";
    }
  }
}
