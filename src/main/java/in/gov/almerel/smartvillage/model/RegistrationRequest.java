/*
 * Registration request body, filled once through the constructor and serialized by Gson under the
 * short JSON keys in its annotations.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {
    @SerializedName("name")
    public String name;

    @SerializedName("mobile")
    public String mobile;

    @SerializedName("password")
    public String password;

    @SerializedName("disttid")
    public String districtId;

    @SerializedName("tehid")
    public String tehsilId;

    @SerializedName("villid")
    public String villageId;

    /**
     * Package-private with no accessor, yet Gson still serializes it, as it does deviceToken.
     */
    @SerializedName("deviceid")
    String deviceId;

    @SerializedName("devicetoken")
    String deviceToken;

    /**
     * All eight parameters are Strings, so swapped arguments still compile; pass them in the
     * declared order.
     */
    public RegistrationRequest(String name, String mobile, String password,
                               String districtId, String tehsilId, String villageId,
                               String deviceId, String deviceToken) {

        this.name = name;
        this.mobile = mobile;
        this.password = password;

        this.districtId = districtId;
        this.tehsilId = tehsilId;
        this.villageId = villageId;

        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
    }
}
