/*
 * Holds one search as plain strings with no checks or parsing. Because it is Serializable, the
 * whole object can ride in an Intent extra.
 */
package model;

import java.io.Serializable;

/** A search the user ran: the two cities and the journey date; handed to the home screen as the "data" extra. */
public class RecentSearch implements Serializable {

    private String fromCityId;
    private String toCityId;
    private String fromCity;
    private String toCity;
    private String date;

    public String getFromCityId() {
        return fromCityId;
    }

    public void setFromCityId(String fromCityId) {
        this.fromCityId = fromCityId;
    }

    public String getToCityId() {
        return toCityId;
    }

    public void setToCityId(String toCityId) {
        this.toCityId = toCityId;
    }

    public String getFromCity() {
        return fromCity;
    }

    /**
     * This setter is named setFromCityName but fills the field that getFromCity returns;
     * setToCityName likewise pairs with getToCity.
     */
    public void setFromCityName(String fromCity) {
        this.fromCity = fromCity;
    }

    public String getToCity() {
        return toCity;
    }

    public void setToCityName(String toCity) {
        this.toCity = toCity;
    }

    /**
     * Returned exactly as stored; no date format is enforced here.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
