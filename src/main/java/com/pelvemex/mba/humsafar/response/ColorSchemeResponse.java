/*
 * ColorScheme carries no @SerializedName keys and is filled only through its constructor. All four
 * of its fields are final, so a scheme never changes after it is built. The outer class has no
 * members of its own and only groups the nested type.
 */
package com.pelvemex.mba.humsafar.response;

/** The seat map's colour scheme, kept in the local database (DatabaseHelper.getColorSchemes): one "#RRGGBB" per state. */
public class ColorSchemeResponse {

    public static class ColorScheme {

        private final String availableColor;
        private final String bookedColor;
        private final String ladiesColor;
        private final String selectedColor;

        public ColorScheme(String availableColor, String bookedColor, String ladiesColor, String selectedColor) {
            this.availableColor = availableColor;
            this.bookedColor = bookedColor;
            this.ladiesColor = ladiesColor;
            this.selectedColor = selectedColor;
        }

        public String getAvailableColor() {
            return availableColor;
        }

        public String getBookedColor() {
            return bookedColor;
        }

        public String getLadiesColor() {
            return ladiesColor;
        }

        public String getSelectedColor() {
            return selectedColor;
        }
    }
}
