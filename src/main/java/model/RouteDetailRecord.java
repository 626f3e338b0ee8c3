/*
 * A plain holder with one getter and setter per field and no logic. Nothing is derived, so a
 * caller must set every field it later reads, because unset fields stay null. The class is not
 * Serializable, so it cannot go into an Intent extra as it stands.
 */
package model;

/** A multi-city trip's first two legs (cities as ids and names, and the first leg's date), kept by the route list. */
public class RouteDetailRecord {

    /**
     * Ids and names are stored separately and never checked against each other.
     */
    private String fromCityId;
    private String toCityId;
    private String fromCityName;
    private String toCityName;
    /**
     * The return-prefixed fields hold the second leg's cities, with id and name kept side by side
     * like the first leg's.
     */
    private String returnFromCityId;
    private String returnToCityId;
    private String returnFromCityName;
    private String returnToCityName;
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

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    public String getToCityName() {
        return toCityName;
    }

    public void setToCityName(String toCityName) {
        this.toCityName = toCityName;
    }

    public String getReturnFromCityId() {
        return returnFromCityId;
    }

    public void setReturnFromCityId(String returnFromCityId) {
        this.returnFromCityId = returnFromCityId;
    }

    public String getReturnToCityId() {
        return returnToCityId;
    }

    public void setReturnToCityId(String returnToCityId) {
        this.returnToCityId = returnToCityId;
    }

    public String getReturnFromCityName() {
        return returnFromCityName;
    }

    public void setReturnFromCityName(String returnFromCityName) {
        this.returnFromCityName = returnFromCityName;
    }

    public String getReturnToCityName() {
        return returnToCityName;
    }

    public void setReturnToCityName(String returnToCityName) {
        this.returnToCityName = returnToCityName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
