/*
 * A plain mutable record of one picked seat, filled field by field through setters. There is only
 * the default constructor, so every int starts at 0 and every String at null until set. Several
 * fields, such as the row, column and sleeper sizes, have setters only and cannot be read back
 * through this class.
 */
package model;

/** A seat the traveller picked on the seat map, with its fare and the gender given for it. */
public class SelectedSeat {

    private String seatName;
    private int seatId;
    private String bookedFlag;
    private int seatNumber;
    private int columns;
    /**
     * fare is an int and totalFare a double. The class does not derive one from the other; each is
     * set on its own.
     */
    private int fare;
    private double totalFare;
    private int row;
    private int column;
    private int horizontalSleeper;
    private int verticalSleeper;
    /**
     * category and seatType are separate fields, and nothing here ties one to the other.
     */
    private int category;
    private String seatType;
    private String description;
    private int gstFlag;
    private int baseFare;
    private int gst;
    /**
     * The surcharge is kept as a String, unlike the int fare parts, so it must be parsed before
     * any arithmetic.
     */
    private String surcharge;
    /**
     * Set per seat, so two seats picked together may carry different genders.
     */
    private String gender;
    private int taxFare;
    private int extraFare;

    public String getSeatName() {
        return seatName;
    }

    public void setSeatName(String seatName) {
        this.seatName = seatName;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public void setBookedFlag(String bookedFlag) {
        this.bookedFlag = bookedFlag;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    public void setTotalFare(double totalFare) {
        this.totalFare = totalFare;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public void setHorizontalSleeper(int horizontalSleeper) {
        this.horizontalSleeper = horizontalSleeper;
    }

    public void setVerticalSleeper(int verticalSleeper) {
        this.verticalSleeper = verticalSleeper;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSeatType() {
        return seatType;
    }

    public void setSeatType(String seatType) {
        this.seatType = seatType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGstFlag(int gstFlag) {
        this.gstFlag = gstFlag;
    }

    public void setBaseFare(int baseFare) {
        this.baseFare = baseFare;
    }

    public void setGst(int gst) {
        this.gst = gst;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getTaxFare() {
        return taxFare;
    }

    public int getExtraFare() {
        return extraFare;
    }
}
