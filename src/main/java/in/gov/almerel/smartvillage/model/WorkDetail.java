/*
 * Gson model of one work's details, from its name, sanction date and implementing agency to its
 * status and money amounts; every value is kept as the string the server sent.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public class WorkDetail {
    @SerializedName("workId")
    public String workId;

    @SerializedName("proposedWorkName")
    public String proposedWorkName;

    @SerializedName("projectSanctionedDate")
    public String projectSanctionedDate;

    @SerializedName("implementingAgencyName")
    public String implementingAgencyName;

    @SerializedName("workStatus")
    public String workStatus;

    @SerializedName("sanctionedAmount")
    public String sanctionedAmount;

    @SerializedName("firstInstallment")
    public String firstInstallment;

    @SerializedName("secondInstallment")
    public String secondInstallment;
}
