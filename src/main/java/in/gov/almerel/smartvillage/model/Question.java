/*
 * Gson model pairing an integer question id with its question text.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public final class Question {
    @SerializedName("questionId")
    public int questionId;

    @SerializedName("question")
    public String question;
}
