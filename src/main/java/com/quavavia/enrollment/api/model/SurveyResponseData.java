/*
 * Groups per-beneficiary survey responses under one authentication id and case id.
 */
package com.quavavia.enrollment.api.model;

import java.util.List;

public class SurveyResponseData {
  public String authenticationId;
  public String caseId;
  public List<SurveyBeneficiaryResponse> surveyBeneficiaryResponses;
}
