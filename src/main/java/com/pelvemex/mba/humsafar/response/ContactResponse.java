/*
 * Gson maps the reply's "Code" key, not "Status" as in most of the other replies, into code. It
 * reads Result into two lists: the branches, and a Counts list that holds the total as a String.
 * ContactBranch also serves as the row type of the branch cache, so it has both Gson keys and an
 * all-field constructor. Its count field is set through that constructor or through setCount.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ContactDetailsList's answer: every branch with its city, and the number of branches. */
public class ContactResponse {

    @SerializedName("Code")
    private int code;
    @SerializedName("Message")
    private String message;
    @SerializedName("Result")
    private Result result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {

        @SerializedName("Branches")
        private List<ContactBranch> branches;
        /**
         * Count arrives as a String inside a list. A caller that wants the number parses
         * getCount() itself and must handle an empty list, a null value or non-numeric text.
         */
        @SerializedName("Counts")
        private List<BranchCount> counts;

        public List<ContactBranch> getBranches() {
            return branches;
        }

        public List<BranchCount> getCounts() {
            return counts;
        }
    }

    public static class BranchCount {

        @SerializedName("Count")
        private String count;

        public String getCount() {
            return count;
        }
    }

    /** One branch office; also a row of the app's branch cache. */
    public static class ContactBranch {

        /**
         * BranchID, ActiveFlag and EnabledFlag are ints, so a missing key reads as 0. The other
         * fields are Strings and stay null when their key is missing.
         */
        @SerializedName("BranchID")
        private int branchId;
        @SerializedName("CityName")
        private String cityName;
        @SerializedName("CityCode")
        private String cityCode;
        @SerializedName("Name")
        private String name;
        @SerializedName("Address")
        private String address;
        @SerializedName("Phone")
        private String phone;
        @SerializedName("Email")
        private String email;
        @SerializedName("Fax")
        private String fax;
        @SerializedName("Timings")
        private String timings;
        @SerializedName("ActiveFlag")
        private int activeFlag;
        @SerializedName("EnabledFlag")
        private int enabledFlag;
        private int count;

        /**
         * Every field is set from a positional argument. Swapping two String parameters, such as
         * phone and email, still compiles but stores the two values crossed.
         */
        public ContactBranch(int branchId, String cityName, String cityCode, String name, String address, String phone,
                             String email, String fax, String timings, int activeFlag, int enabledFlag, int count) {
            this.branchId = branchId;
            this.cityName = cityName;
            this.cityCode = cityCode;
            this.name = name;
            this.address = address;
            this.phone = phone;
            this.email = email;
            this.fax = fax;
            this.timings = timings;
            this.activeFlag = activeFlag;
            this.enabledFlag = enabledFlag;
            this.count = count;
        }

        public int getBranchId() {
            return branchId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getFax() {
            return fax;
        }

        public String getTimings() {
            return timings;
        }

        public int getActiveFlag() {
            return activeFlag;
        }

        public int getEnabledFlag() {
            return enabledFlag;
        }

        public int getCount() {
            return count;
        }

        /**
         * This is the only setter in the class, so the count can change after construction and
         * ContactBranch is not immutable.
         */
        public void setCount(int count) {
            this.count = count;
        }
    }
}
