/*
 * Gson turns the reply into an outer status and message and a Data block with two lists: Results,
 * carrying the outcome of the update as text, and UserDetails, carrying the saved profile. The
 * outer Status is an int while each Result's Status is a string, so the two are compared in
 * different ways. Every UserDetail field is a string, dates and ids included, so any parsing or
 * formatting is left to callers.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** UpdateProfile's answer: the result of the update and the profile as the server now holds it. */
public class ProfileUpdateResponse {

    /**
     * A primitive int, so a reply without Status reads as 0 rather than null.
     */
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
         * Either list is null when its key is absent and may be empty when present, so a caller
         * reading the first element must check both cases.
         */
        @SerializedName("Results")
        private List<Result> results;
        @SerializedName("UserDetails")
        private List<UserDetail> userDetails;

        public List<Result> getResults() {
            return results;
        }

        public List<UserDetail> getUserDetails() {
            return userDetails;
        }
    }

    public static class Result {

        /**
         * A string, unlike the outer int Status, so it is compared as text, and a missing key
         * gives null.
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

    public static class UserDetail {

        /**
         * Kept as a string even though it is an id, so it is passed back exactly as sent, with no
         * numeric conversion.
         */
        @SerializedName("ProfileID")
        private String profileId;
        @SerializedName("Name")
        private String name;
        @SerializedName("Email")
        private String email;
        @SerializedName("Phone")
        private String phone;
        @SerializedName("NearDearPhone")
        private String nearDearPhone;
        @SerializedName("Gender")
        private String gender;
        /**
         * Both dates stay as the text the server sent; no format is enforced here.
         */
        @SerializedName("DateOfBirth")
        private String dateOfBirth;
        @SerializedName("AnniversaryDate")
        private String anniversaryDate;
        @SerializedName("Address")
        private String address;
        @SerializedName("City")
        private String city;
        @SerializedName("State")
        private String state;
        @SerializedName("Country")
        private String country;
        /**
         * GstStateID, GstName and GstNumber travel together as plain strings, and each is null
         * when its key is absent.
         */
        @SerializedName("GstStateID")
        private String gstStateId;
        @SerializedName("GstName")
        private String gstName;
        @SerializedName("GstNumber")
        private String gstNumber;

        public String getProfileId() {
            return profileId;
        }

        public String getName() {
            return name;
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

        public String getGender() {
            return gender;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public String getAnniversaryDate() {
            return anniversaryDate;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getCountry() {
            return country;
        }

        public String getGstStateId() {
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
