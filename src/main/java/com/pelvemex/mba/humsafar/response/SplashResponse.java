/*
 * Gson maps the reply onto an Integer status, a message and a Data block holding the
 * SplashScreenList. Each item has an id, a title, an image URL, an int type and a duration. Status
 * is boxed, so it is null when absent and must be checked before unboxing.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** ApplicationSplashScreenList's answer: the splash and gallery items. */
public class SplashResponse {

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

        @SerializedName("SplashScreenList")
        private List<SplashScreen> splashScreenList;

        public List<SplashScreen> getSplashScreenList() {
            return splashScreenList;
        }
    }

    /** One item: an image shown for a number of seconds; type 3 is a gallery picture. */
    public static class SplashScreen {

        @SerializedName("ID")
        private int id;
        @SerializedName("Title")
        private String title;
        @SerializedName("ImageUrl")
        private String imageUrl;
        @SerializedName("Type")
        private int type;
        /**
         * The duration is text, so a caller must parse it into seconds and deal with empty or
         * non-numeric values.
         */
        @SerializedName("Duration")
        private String duration;

        /**
         * An explicit no-argument constructor, which Gson uses to create each item before setting
         * its fields.
         */
        public SplashScreen() {
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getType() {
            return type;
        }

        public String getDuration() {
            return duration;
        }
    }
}
