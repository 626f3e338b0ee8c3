/*
 * Gson maps the reply into a status, a message and Data with two lists. OtpStatus gives a String
 * status and a message per entry. UserDetails gives the account together with the OTP and a token.
 * UserDetail uses boxed Integers for its ids, so a missing id stays null instead of becoming 0.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** OTPBaseLogin's answer: whether the mobile has an account (OtpStatus "1") and, if so, the user with the OTP sent. */
public class OtpLoginResponse {

    @SerializedName("Status")
    private int status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("OtpStatus")
        private List<OtpStatus> otpStatus;
        @SerializedName("UserDetails")
        private List<UserDetail> userDetails;

        public List<OtpStatus> getOtpStatus() {
            return otpStatus;
        }

        public List<UserDetail> getUserDetails() {
            return userDetails;
        }
    }

    public static class OtpStatus {

        /**
         * Because the status is text, it is checked with "1".equals(getStatus()); when the key is
         * missing the status is null, and that check returns false rather than throwing.
         */
        @SerializedName("Status")
        private String status;
        @SerializedName("Message")
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    /** The account and the OTP the server sent to its mobile. */
    public static class UserDetail {

        /**
         * The OTP is kept as text, so any leading zeros survive; compare it with equals.
         */
        @SerializedName("OTP")
        private String otp;
        /**
         * This is an Integer rather than an int, so an absent or null key leaves it null, and
         * unboxing that null into an int, as in int id = getUserId(), throws a
         * NullPointerException.
         */
        @SerializedName("UserID")
        private Integer userId;
        @SerializedName("Email")
        private String email;
        @SerializedName("Password")
        private String password;
        @SerializedName("Mobile")
        private String mobile;
        @SerializedName("ProfileImage")
        private String profileImage;
        /**
         * The name arrives split into first and last parts, unlike
         * MyBookingLoginResponse.UserDetail, which has one Name and a DisplayName. The two user
         * types have different fields, so one cannot be used in place of the other.
         */
        @SerializedName("FirstName")
        private String firstName;
        @SerializedName("LastName")
        private String lastName;
        @SerializedName("DateOfBirth")
        private String dateOfBirth;
        @SerializedName("Gender")
        private String gender;
        @SerializedName("Token")
        private String token;
        /**
         * UserType, UserCategory and UserGroup stay the text that was sent; no enum or range is
         * enforced.
         */
        @SerializedName("UserType")
        private String userType;
        @SerializedName("UserCategory")
        private String userCategory;
        @SerializedName("UserGroup")
        private String userGroup;
        /**
         * The address fields, Pincode included, are Strings, so a pincode keeps any leading zero.
         */
        @SerializedName("Pincode")
        private String pincode;
        @SerializedName("City")
        private String city;
        @SerializedName("Street")
        private String street;
        @SerializedName("District")
        private String district;
        /**
         * RouteID, CompanyID and BranchID are Integers too and follow the same null-on-missing
         * rule as UserID, so check each one before unboxing.
         */
        @SerializedName("RouteID")
        private Integer routeId;
        @SerializedName("CompanyID")
        private Integer companyId;
        @SerializedName("BranchID")
        private Integer branchId;

        public String getOtp() {
            return otp;
        }

        /**
         * This returns the boxed value unchanged, so it may be null.
         */
        public Integer getUserId() {
            return userId;
        }

        public String getEmail() {
            return email;
        }

        public String getPassword() {
            return password;
        }

        public String getMobile() {
            return mobile;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getGender() {
            return gender;
        }

        public String getToken() {
            return token;
        }

        public String getUserType() {
            return userType;
        }

        public String getUserCategory() {
            return userCategory;
        }

        public String getUserGroup() {
            return userGroup;
        }

        public String getPincode() {
            return pincode;
        }

        public String getCity() {
            return city;
        }

        public String getStreet() {
            return street;
        }

        public String getDistrict() {
            return district;
        }

        public Integer getRouteId() {
            return routeId;
        }

        public Integer getCompanyId() {
            return companyId;
        }

        public Integer getBranchId() {
            return branchId;
        }
    }
}
