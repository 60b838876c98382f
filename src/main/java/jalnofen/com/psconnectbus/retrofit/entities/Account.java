package jalnofen.com.psconnectbus.retrofit.entities;

import com.google.gson.annotations.SerializedName;

/**
 * The answer of the token endpoint: the bearer token and when it expires.
 */
public class Account {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName(".expires")
    private String expires;

    public String getAccessToken() {
        return accessToken;
    }

    public String getExpires() {
        return expires;
    }
}
