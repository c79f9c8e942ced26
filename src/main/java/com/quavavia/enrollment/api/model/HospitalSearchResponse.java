/*
 * Extends the base response with a record count and hospital names.
 */
package com.quavavia.enrollment.api.model;

public class HospitalSearchResponse extends MaximusResponse {
  public int recordCount;
  public String[] hospitalName;
}
