/*
 * A plain data holder that Gson fills by the SerializedName keys and that Android can pass between
 * screens as a Parcelable. Parcel order is the contract here: writeToParcel and the private Parcel
 * constructor must list the same eleven fields in the same order, or values land in the wrong
 * fields.
 */
package in.gov.almerel.smartvillage.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One work of a village as the citizen screens show it, read with Gson from each row's workModel.
 * The keys below are the server's keys for that object. Amounts and dates stay strings, as received.
 */
public final class VillageWork implements Parcelable {

    /**
     * Used by the platform to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<VillageWork> CREATOR = new Creator<VillageWork>() {
        @Override
        public VillageWork[] newArray(int size) {
            return new VillageWork[size];
        }

        @Override
        public VillageWork createFromParcel(Parcel parcel) {
            return new VillageWork(parcel);
        }
    };

    @SerializedName("surveyId")
    public String surveyId;

    /**
     * Gson goes by the annotation, so a field can be renamed without touching the key, but the key
     * must match the server's.
     */
    @SerializedName("districtName")
    public String district;

    @SerializedName("blockName")
    public String block;

    @SerializedName("villageName")
    public String village;

    @SerializedName("workType")
    public String workType;

    @SerializedName("proposedWorkName")
    public String proposedWork;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("completedDate")
    public String completedDate;

    @SerializedName("sanctionedAmount")
    public String sanctionedAmount;

    @SerializedName("workStatus")
    public String status;

    @SerializedName("executingAgency")
    public String executingAgency;

    /**
     * Used by Gson and by callers that start from an empty object; every field starts null.
     */
    public VillageWork() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a null written with writeString reads back
     * as null.
     */
    private VillageWork(Parcel in) {
        surveyId = in.readString();
        district = in.readString();
        block = in.readString();
        village = in.readString();
        workType = in.readString();
        proposedWork = in.readString();
        startDate = in.readString();
        completedDate = in.readString();
        sanctionedAmount = in.readString();
        status = in.readString();
        executingAgency = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The order must match the Parcel constructor field for field.
        parcel.writeString(surveyId);
        parcel.writeString(district);
        parcel.writeString(block);
        parcel.writeString(village);
        parcel.writeString(workType);
        parcel.writeString(proposedWork);
        parcel.writeString(startDate);
        parcel.writeString(completedDate);
        parcel.writeString(sanctionedAmount);
        parcel.writeString(status);
        parcel.writeString(executingAgency);
    }
}
