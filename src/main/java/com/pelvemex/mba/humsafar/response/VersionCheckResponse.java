/*
 * Gson fills an Integer status, a message and a Data block with a VersionList. Each VersionDetails
 * entry pairs the latest version code and update type with settings from the server: support
 * contacts, booking and seat limits, social and info page URLs, and the currency. Numeric settings
 * are ints and read 0 when missing, while text settings stay null, so a caller must treat both 0
 * and null as possibly not sent.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ApplicationVersionCheck's answer: the latest version of the app and the server's settings for it. */
public class VersionCheckResponse {

    /**
     * An Integer, so it is null when absent, and unboxing it without a check throws
     * NullPointerException.
     */
    @SerializedName("Status")
    private Integer status;
    @SerializedName("Message")
    private String message;
    @SerializedName("Data")
    private Data data;

    public Integer getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("VersionList")
        private List<VersionDetails> versionList;

        public List<VersionDetails> getVersionList() {
            return versionList;
        }
    }

    public static class VersionDetails {

        /**
         * An int version code; comparing it with the installed app's code is left to callers.
         */
        @SerializedName("LatestVersionCode")
        private int latestVersionCode;
        /**
         * An int update type; its values are defined by the server, and an absent key gives 0.
         */
        @SerializedName("UpdateType")
        private int updateType;
        /**
         * Raw text, not parsed here.
         */
        @SerializedName("AppConfig")
        private String appConfig;
        @SerializedName("VersionLabel")
        private String versionLabel;
        /**
         * VersionNumber and BuildNumber are ints kept next to the text VersionLabel; nothing here
         * ties the label to the numbers.
         */
        @SerializedName("VersionNumber")
        private int versionNumber;
        @SerializedName("BuildNumber")
        private int buildNumber;
        @SerializedName("ReleaseNotes")
        private String releaseNotes;
        @SerializedName("ReleaseType")
        private String releaseType;
        @SerializedName("SupportPhone")
        private String supportPhone;
        /**
         * Both limits are ints and come back as 0 when their key is missing, which is also a value
         * the server could send.
         */
        @SerializedName("BookingLimit")
        private int bookingLimit;
        @SerializedName("SupportEmail")
        private String supportEmail;
        @SerializedName("SeatLimit")
        private int seatLimit;
        /**
         * The URLs stay as the text sent and are not validated here.
         */
        @SerializedName("FacebookUrl")
        private String facebookUrl;
        @SerializedName("TwitterUrl")
        private String twitterUrl;
        @SerializedName("AboutUsUrl")
        private String aboutUsUrl;
        @SerializedName("ContactUsUrl")
        private String contactUsUrl;
        /**
         * The symbol and the code come as separate strings, and either may be null.
         */
        @SerializedName("CurrencySymbol")
        private String currencySymbol;
        @SerializedName("CurrencyCode")
        private String currencyCode;

        public int getLatestVersionCode() {
            return latestVersionCode;
        }

        public int getUpdateType() {
            return updateType;
        }

        public String getAppConfig() {
            return appConfig;
        }

        public String getVersionLabel() {
            return versionLabel;
        }

        public int getVersionNumber() {
            return versionNumber;
        }

        public int getBuildNumber() {
            return buildNumber;
        }

        public String getReleaseNotes() {
            return releaseNotes;
        }

        public String getReleaseType() {
            return releaseType;
        }

        public String getSupportPhone() {
            return supportPhone;
        }

        public int getBookingLimit() {
            return bookingLimit;
        }

        public String getSupportEmail() {
            return supportEmail;
        }

        public int getSeatLimit() {
            return seatLimit;
        }

        public String getFacebookUrl() {
            return facebookUrl;
        }

        public String getTwitterUrl() {
            return twitterUrl;
        }

        public String getAboutUsUrl() {
            return aboutUsUrl;
        }

        public String getContactUsUrl() {
            return contactUsUrl;
        }

        public String getCurrencySymbol() {
            return currencySymbol;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
