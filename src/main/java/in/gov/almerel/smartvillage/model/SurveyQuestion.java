/*
 * Gson model of one survey entry: question text, answer and creation time, all kept as strings.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public final class SurveyQuestion {
    @SerializedName("question")
    public String question;

    @SerializedName("answer")
    public String answer;

    @SerializedName("createdOn")
    public String createdOn;
}
