/*
 * Gson model of a user; userId is private with no getter, so only the constructor or Gson sets it,
 * though Gson still serializes it.
 */
package in.gov.almerel.smartvillage.model;

import com.google.gson.annotations.SerializedName;

public final class UserInfo {
    @SerializedName("username")
    public String username;

    @SerializedName("userId")
    private String userId;

    @SerializedName("villages")
    public String villages;

    public UserInfo(String username, String userId, String villages) {
        this.username = username;
        this.userId = userId;
        this.villages = villages;
    }
}
