package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Coordinates are kept as strings, exactly as received in the JSON. Serializable, so a
 * WorkBundle can carry its files through a Parcel.
 */
public class FileInfo implements Serializable {
    @SerializedName("filePath")
    public String filePath;

    @SerializedName("fileName")
    public String fileName;

    @SerializedName("fileType")
    public String fileType;

    @SerializedName("fileLat")
    public String fileLat;

    @SerializedName("fileLong")
    public String fileLong;
}
