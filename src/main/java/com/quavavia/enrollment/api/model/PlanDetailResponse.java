package com.quavavia.enrollment.api.model;

import com.quavavia.enrollment.api.data.PlanDetail;

import java.util.ArrayList;

/**
 * The server response to a get plan details request.
 */
public class PlanDetailResponse extends MaximusResponse {
  public ArrayList<PlanDetail> plans;
  /**
   * The count arrives as a string, separate from the size of plans.
   */
  public String recordCount;
}
