/*
 * Gson model of one proposed work from a survey; the keys worksubmittedDateString and workSurveyID
 * map onto fields named differently, so fields may be renamed but the keys must stay.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public class WorkSurvey {
    @SerializedName("blockNames")
    public String blockNames;

    @SerializedName("villageNames")
    public String villageNames;

    @SerializedName("proposedWorkName")
    public String proposedWorkName;

    @SerializedName("workType")
    public String workType;

    @SerializedName("estimatedAmount")
    public String estimatedAmount;

    @SerializedName("executingAgency")
    public String executingAgency;

    @SerializedName("worksubmittedDateString")
    public String submittedDate;

    @SerializedName("workSurveyID")
    public String workSurveyId;
}
