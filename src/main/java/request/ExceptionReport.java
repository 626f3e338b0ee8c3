/*
 * Packages one crash report, from the app version and time to the stack trace and device details,
 * into a flat set of strings for upload. Every field is a String set once in the constructor, so
 * the format of the date, IP address and device info is whatever the caller built.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** Insert_Exception: a crash report from ExceptionHandlerActivity. */
public class ExceptionReport {

    @SerializedName("Operator")
    private final String operator;
    @SerializedName("AppVersion")
    private final String appVersion;
    @SerializedName("DateTime")
    private final String dateTime;
    @SerializedName("IPAddress")
    private final String ipAddress;
    @SerializedName("DeviceID")
    private final String deviceId;
    @SerializedName("ActivityName")
    private final String activityName;
    @SerializedName("UserName")
    private final String userName;
    /**
     * The whole stack trace travels as one string field, and this class neither trims nor splits
     * it.
     */
    @SerializedName("StackTrace")
    private final String stackTrace;
    @SerializedName("DeviceInfo")
    private final String deviceInfo;

    public ExceptionReport(String operator, String appVersion, String dateTime, String ipAddress, String deviceId,
                           String activityName, String userName, String stackTrace, String deviceInfo) {
        this.operator = operator;
        this.appVersion = appVersion;
        this.dateTime = dateTime;
        this.ipAddress = ipAddress;
        this.deviceId = deviceId;
        this.activityName = activityName;
        this.userName = userName;
        this.stackTrace = stackTrace;
        this.deviceInfo = deviceInfo;
    }
}
