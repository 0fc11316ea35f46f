/*
 * Gson model of a work's funding and progress status; amounts, dates and the pending-instalment
 * value all stay strings as received.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public class WorkStatus {
    @SerializedName("workStatusId")
    public String workStatusId;

    @SerializedName("workId")
    public String workId;

    @SerializedName("statusType")
    public String statusType;

    @SerializedName("sanctionedAmount")
    public String sanctionedAmount;

    @SerializedName("firstInstallment")
    public String firstInstallment;

    @SerializedName("secondInstallment")
    public String secondInstallment;

    /**
     * The JSON key must match the server's spelling exactly; only the Java field name may differ.
     */
    @SerializedName("totalAmountRecieved")
    public String totalAmountReceived;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("completedDate")
    public String completedDate;

    @SerializedName("installmentPending")
    public String installmentPending;
}
