/*
 * Holds one stop as plain strings with getters and setters and no checks. It is Serializable, so a
 * list of these can travel in an Intent extra or a Bundle.
 */
package model;

import java.io.Serializable;

/** A boarding (type "1") or dropping (type "2") stop offered by the listed buses, for the filter screen's picker. */
public class BusItem implements Serializable {

    private String stopId;
    private String stopName;
    private String stopDetails;
    /**
     * Kept as a string, so any type check must compare text such as "1" rather than a number.
     */
    private String stopType;

    public String getStopId() {
        return stopId;
    }

    public void setStopId(String stopId) {
        this.stopId = stopId;
    }

    public String getStopName() {
        return stopName;
    }

    public void setStopName(String stopName) {
        this.stopName = stopName;
    }

    public String getStopDetails() {
        return stopDetails;
    }

    public void setStopDetails(String stopDetails) {
        this.stopDetails = stopDetails;
    }

    public String getStopType() {
        return stopType;
    }

    public void setStopType(String stopType) {
        this.stopType = stopType;
    }
}
