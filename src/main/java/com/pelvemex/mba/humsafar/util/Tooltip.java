/*
 * Shows a text bubble in a PopupWindow below or above an anchor view. TooltipBuilder collects
 * settings through void setters, then show() builds the bubble, measures it and places it.
 * anchorView must be called before show(), which reads the anchor's height and position. The
 * returned PopupWindow lets the caller dismiss the bubble.
 */
package com.pelvemex.mba.humsafar.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/** A short hint shown in a bubble next to a view (the near & dear info on the profile). */
public final class Tooltip {

    private Tooltip() {
    }

    /** Set up the hint with the setters, then show(); a modal hint closes on any touch. */
    public static class TooltipBuilder {

        private final Context context;
        private View anchor;
        private String text = "";
        private int gravity = Gravity.BOTTOM;
        private int backgroundColor = 0xFF999999;
        private int textColor = 0xFFFFFFFF;
        /**
         * Passed to the PopupWindow as its focusable flag.
         */
        private boolean modal;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        public void anchorView(View anchor) {
            this.anchor = anchor;
        }

        public void text(String text) {
            this.text = text;
        }

        public void gravity(int gravity) {
            this.gravity = gravity;
        }

        public void animated(boolean animated) {
        }

        public void arrowColor(int color) {
        }

        public void backgroundColor(int color) {
            this.backgroundColor = color;
        }

        public void textColor(int color) {
            this.textColor = color;
        }

        public void modal() {
            this.modal = true;
        }

        public PopupWindow show() {
            TextView bubble = new TextView(context);
            bubble.setText(text);
            bubble.setTextColor(textColor);
            bubble.setBackgroundColor(backgroundColor);
            // 8 dp in pixels: at a density of 2 that is 16 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            bubble.setPadding(pad, pad, pad, pad);
            PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, modal);
            // A PopupWindow needs a background drawable for outside touches to dismiss it; a
            // transparent one leaves the bubble's own color showing.
            popup.setBackgroundDrawable(new ColorDrawable(0));
            popup.setOutsideTouchable(true);
            // Measured before showing so its height is known; unspecified specs let the text take
            // its natural size.
            bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the bubble under the anchor's bottom edge, so for TOP it moves
            // up by the anchor's height plus its own. With a 100 px anchor and a 40 px bubble the
            // offset is -140, which puts the bubble's bottom on the anchor's top. Any other
            // gravity keeps it below.
            int yOffset = gravity == Gravity.TOP ? -(anchor.getHeight() + bubble.getMeasuredHeight()) : 0;
            popup.showAsDropDown(anchor, 0, yOffset);
            return popup;
        }
    }
}
