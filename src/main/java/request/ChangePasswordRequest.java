/*
 * Sends a new password for a user who is already logged in, together with the contact details and
 * session token that identify them. Every value is passed to the constructor and stays final, and
 * Gson writes each one under its annotated key.
 */
package request;

import com.google.gson.annotations.SerializedName;

/** ChangePassword: the new password of the logged-in user, who is known by id and token. */
public class ChangePasswordRequest {

    @SerializedName("UserID")
    private final int userId;
    @SerializedName("UserName")
    private final String userName;
    @SerializedName("Mobile")
    private final String mobile;
    @SerializedName("NewPassword")
    private final String newPassword;
    @SerializedName("Email")
    private final String email;
    @SerializedName("Phone")
    private final String phone;
    /**
     * The text field userIdText is sent as LoginUserID, separate from the numeric UserID above.
     * The request therefore carries the user's id twice, once as a number and once as a string.
     */
    @SerializedName("LoginUserID")
    private final String userIdText;
    @SerializedName("Operator")
    private final String operator;
    @SerializedName("Token")
    private final String token;
    @SerializedName("CompanyCode")
    private final String companyCode;
    @SerializedName("Platform")
    private final int platform;
    @SerializedName("AppKey")
    private final String appKey;

    public ChangePasswordRequest(int userId, String userName, String mobile, String newPassword, String email, String phone, String userIdText, String operator, String token, String companyCode, int platform, String appKey) {
        this.userId = userId;
        this.userName = userName;
        this.mobile = mobile;
        this.newPassword = newPassword;
        this.email = email;
        this.phone = phone;
        this.userIdText = userIdText;
        this.operator = operator;
        this.token = token;
        this.companyCode = companyCode;
        this.platform = platform;
        this.appKey = appKey;
    }
}
