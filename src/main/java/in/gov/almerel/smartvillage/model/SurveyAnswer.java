/*
 * One survey answer, sent under capitalized JSON keys; its package-private fields are set only by
 * the constructor, and the question id here is a string, while Question uses an int.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public final class SurveyAnswer {
    @SerializedName("SurveyId")
    String surveyId;

    @SerializedName("QuestionId")
    String questionId;

    @SerializedName("Answer")
    String answer;

    public SurveyAnswer(String surveyId, String questionId, String answer) {
        this.surveyId = surveyId;
        this.questionId = questionId;
        this.answer = answer;
    }
}
