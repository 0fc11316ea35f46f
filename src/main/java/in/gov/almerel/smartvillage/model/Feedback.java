/*
 * Gson model of one feedback entry; the JSON keys phonenumber and createddate map onto camel-case
 * fields.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public final class Feedback {
    @SerializedName("name")
    public String name;

    @SerializedName("phonenumber")
    public String phoneNumber;

    @SerializedName("village")
    public String village;

    @SerializedName("rating")
    public String rating;

    @SerializedName("createddate")
    public String createdDate;
}
