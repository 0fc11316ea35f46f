package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

/**
 * Coordinates are kept as strings, exactly as received in the JSON.
 */
public class FileInfo {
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
