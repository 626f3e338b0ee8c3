/*
 * Describes the requesting device, its screen size and the date, so the server can choose splash
 * and gallery items. It repeats the version-check fields and adds Date, Height and Width, but it
 * does not extend that class, so changes there do not reach here.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** ApplicationSplashScreenList: the splash and gallery items for this date and screen size. */
public class SplashRequest {

    @SerializedName("Date")
    private final String date;
    @SerializedName("Height")
    private final int height;
    @SerializedName("Width")
    private final int width;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("UserID")
    private final String userId;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("UserToken")
    private final String userToken;
    @SerializedName("DeviceModel")
    private final String deviceModel;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("ApiVersion")
    private final int apiVersion;

    /**
     * Height comes before width, and both are ints, so a swap compiles and asks for images sized
     * for the wrong orientation.
     */
    public SplashRequest(String date, int height, int width, String deviceId, String appVersion, String userId,
                         String operator, String userToken, String deviceModel, int platform, int apiVersion) {
        this.date = date;
        this.height = height;
        this.width = width;
        this.deviceId = deviceId;
        this.appVersion = appVersion;
        this.userId = userId;
        this.operator = operator;
        this.userToken = userToken;
        this.deviceModel = deviceModel;
        this.platform = platform;
        this.apiVersion = apiVersion;
    }
}
