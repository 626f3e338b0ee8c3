/*
 * Gson fills a status, a message and a Data block with two lists: Cities for the full pick list
 * and Sources for the strip of main cities. CityGroup can also be built in code through its
 * constructor, and a CityInfo's position can be changed after parsing. These objects are therefore
 * not purely read-only, as the other replies are.
 */
package com.pelvemex.mba.humsafar.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** GetSources_B2CV2 and GetDestinationsBasedOnSource: the cities to pick from and the strip of main ones. */
public class SourcesResponse {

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
        @SerializedName("Cities")
        private List<CityInfo> cities;
        @SerializedName("Sources")
        private List<CityGroup> sources;

        public List<CityInfo> getCities() {
            return cities;
        }

        public List<CityGroup> getSources() {
            return sources;
        }
    }

    /** A city of the list. */
    public static class CityInfo {
        @SerializedName("CityID")
        private int id;
        @SerializedName("CityName")
        private String name;
        /**
         * Set from the Position key, or replaced later through setPosition.
         */
        @SerializedName("Position")
        private int position;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /** A main city of the strip, shown in its order. */
    public static class CityGroup {
        @SerializedName("CityID")
        private int id;
        @SerializedName("CityName")
        private String name;
        /**
         * The order as sent; nothing here sorts the list, so a caller that needs the strip in
         * order must sort by getOrder.
         */
        @SerializedName("Order")
        private int order;

        /**
         * Lets code create a strip entry with the same three fields Gson would fill from the
         * reply.
         */
        public CityGroup(int id, String name, int order) {
            this.id = id;
            this.name = name;
            this.order = order;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getOrder() {
            return order;
        }
    }
}
