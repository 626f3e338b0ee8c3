/*
 * Gson maps the reply into a status, a message and Data with two lists: Results, which reuses
 * ProfileUpdateResponse.Result, and UserDetails, which holds the profile. Dates and all other text
 * fields stay the Strings that were sent. Nothing here parses the dates, so a caller that converts
 * them must handle nulls and unexpected text itself.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** MyBookingLogin's answer: the profile of the user with the asked mobile number (dates as dd-MM-yyyy). */
public class MyBookingLoginResponse {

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

        /**
         * The two lists are independent in this model, so the model allows an empty UserDetails
         * alongside a non-empty Results.
         */
        @SerializedName("Results")
        private List<ProfileUpdateResponse.Result> results;
        @SerializedName("UserDetails")
        private List<UserDetail> userDetails;

        public List<ProfileUpdateResponse.Result> getResults() {
            return results;
        }

        public List<UserDetail> getUserDetails() {
            return userDetails;
        }
    }

    public static class UserDetail {

        /**
         * UserID and GstStateID are primitive ints, so a missing or null key gives 0 rather than
         * null, and that 0 cannot be told apart from a 0 the server actually sent.
         */
        @SerializedName("UserID")
        private int userId;
        @SerializedName("Name")
        private String name;
        @SerializedName("DisplayName")
        private String displayName;
        @SerializedName("Email")
        private String email;
        @SerializedName("Phone")
        private String phone;
        /**
         * This is a second phone string kept beside Phone; neither one is checked or formatted
         * here.
         */
        @SerializedName("NearDearPhone")
        private String nearDearPhone;
        @SerializedName("ProfileImage")
        private String profileImage;
        @SerializedName("Gender")
        private String gender;
        /**
         * This is the raw text; parsing it with any pattern other than dd-MM-yyyy would misread
         * the day and the month.
         */
        @SerializedName("DateOfBirth")
        private String dateOfBirth;
        @SerializedName("AnniversaryDate")
        private String anniversaryDate;
        @SerializedName("GstStateID")
        private int gstStateId;
        @SerializedName("GstName")
        private String gstName;
        /**
         * The GST name and number are plain Strings, and nothing in the class checks them.
         */
        @SerializedName("GstNumber")
        private String gstNumber;

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getEmail() {
            return email;
        }

        public String getPhone() {
            return phone;
        }

        public String getNearDearPhone() {
            return nearDearPhone;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public String getGender() {
            return gender;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getAnniversaryDate() {
            return anniversaryDate;
        }

        public int getGstStateId() {
            return gstStateId;
        }

        public String getGstName() {
            return gstName;
        }

        public String getGstNumber() {
            return gstNumber;
        }
    }
}
