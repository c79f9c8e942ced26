/*
 * Builds one beneficiary's survey submission. The factory copies the id, program and sub-program
 * from BeneficiaryInfo and takes the language from the device's default locale. Callers must fill
 * questionAnswers themselves.
 */
package com.quavavia.enrollment.api.model;

import com.quavavia.enrollment.api.data.BeneficiaryInfo;

import java.util.List;
import java.util.Locale;

public class SurveyBeneficiaryResponse {
  public String beneficiaryId;
  public String languageCd;
  public String programCd;
  public String subProgramCd;
  public List<QuestionAnswer> questionAnswers;

  public static SurveyBeneficiaryResponse createSurveyResponseFromBeneficiary(BeneficiaryInfo beneficiary) {
    SurveyBeneficiaryResponse surveyBeneficiaryResponse  = new SurveyBeneficiaryResponse();
    surveyBeneficiaryResponse.beneficiaryId = beneficiary.getId();
    // getLanguage gives only the language code, for example "en" for an en_US locale.
    surveyBeneficiaryResponse.languageCd = Locale.getDefault().getLanguage();
    surveyBeneficiaryResponse.programCd = beneficiary.getProgramType();
    surveyBeneficiaryResponse.subProgramCd = beneficiary.getSubProgramType();
    //questionAnswers is left null here.
    return surveyBeneficiaryResponse;
  }
}
