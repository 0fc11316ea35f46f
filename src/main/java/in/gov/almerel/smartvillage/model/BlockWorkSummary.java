/*
 * Gson model of one block's work counts; blockNameEn maps to blockName, and every count stays a
 * string as received.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public class BlockWorkSummary {
    @SerializedName("blockNameEn")
    public String blockName;

    @SerializedName("totalWorks")
    public String totalWorks;

    @SerializedName("completed")
    public String completed;

    @SerializedName("ongoing")
    public String ongoing;

    @SerializedName("yetToStart")
    public String yetToStart;
}
