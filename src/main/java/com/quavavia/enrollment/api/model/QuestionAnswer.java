/*
 * Survey answer model with three factory methods. The positive and negative factories store "Yes"
 * or "No" with question type YN. createQuestionAnswerWithResponse stores free text with question
 * type SHANS. All three set the answer type to TEXT. The question ID constants are short codes
 * grouped by number with letter suffixes.
 */
package com.quavavia.enrollment.api.model;

public class QuestionAnswer {
  public static final String QUESTION_TYPE_YN = "YN";
  public static final String ANSWER_TYPE_TEXT = "TEXT";
  public static final String POSITIVE_ANSWER_TEXT = "Yes";
  public static final String NEGATIVE_ANSWER_TEXT = "No";

  public static final String QUESTION_TYPE_SHANS = "SHANS";

  public static final String HAS_ASTHMA_QUESTION_ID = "1a";
  public static final String ASTHMA_DOCTOR_QUESTION_ID = "1b";
  public static final String HAS_DIABETES_QUESTION_ID = "2a";
  public static final String DIABETES_DOCTOR_QUESTION_ID = "2b";
  public static final String HAS_CHRONIC_ILLNESS_QUESTION_ID = "3a";
  public static final String CHRONIC_ILLNESS_DOCTOR_QUESTION_ID = "3b";
  public static final String CHRONIC_ILLNESS_QUESTION_ID = "3c";
  public static final String HAS_SPECIALIST_QUESTION_ID = "4a";
  public static final String SPECIALIST_DOCTOR_QUESTION_ID = "4b";

  public String questionId;
  public String answerText;
  public String questionTypeCd;
  public String answerTypeCd;

  /**
   * For example, "1a" gives questionId "1a", answerText "Yes", answerTypeCd "TEXT" and
   * questionTypeCd "YN".
   */
  public static QuestionAnswer createPositiveQuestionAnswer(String questionId) {
    QuestionAnswer positiveQA = new QuestionAnswer();
    positiveQA.questionId = questionId;
    positiveQA.answerText = POSITIVE_ANSWER_TEXT;
    positiveQA.answerTypeCd = ANSWER_TYPE_TEXT;
    positiveQA.questionTypeCd = QUESTION_TYPE_YN;
    return positiveQA;
  }

  /**
   * Same as the positive factory, except answerText is "No".
   */
  public static QuestionAnswer createNegativeQuestionAnswer(String questionId) {
    QuestionAnswer negativeQA = new QuestionAnswer();
    negativeQA.questionId = questionId;
    negativeQA.answerText = NEGATIVE_ANSWER_TEXT;
    negativeQA.answerTypeCd = ANSWER_TYPE_TEXT;
    negativeQA.questionTypeCd = QUESTION_TYPE_YN;
    return negativeQA;
  }

  /**
   * The response text is stored exactly as given, with no check for null or empty.
   */
  public static QuestionAnswer createQuestionAnswerWithResponse(String questionId, String response) {
    QuestionAnswer QAResponse = new QuestionAnswer();
    QAResponse.questionId = questionId;
    QAResponse.answerText = response;
    QAResponse.answerTypeCd = ANSWER_TYPE_TEXT;
    QAResponse.questionTypeCd = QUESTION_TYPE_SHANS;
    return QAResponse;
  }

}
