/*
 * Immutable: both values are set in the constructor and only read afterwards, so one instance per
 * legend row can be shared freely.
 */
package model;

/** One row of the seat map's colour legend: a seat state and its colour. */
public class LegendItem {

    private final String label;
    private final int color;

    public LegendItem(String label, int color) {
        this.label = label;
        this.color = color;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
