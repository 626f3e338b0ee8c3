/*
 * Binds the ticket-details screen. This covers a lookup form (PNR, mobile, captcha with refresh, a
 * date selector and search), a ticket list and an empty state. It also covers a ticket card made
 * of many TextViews plus modify, boarding-point, rate and share buttons. The private constructor
 * reached from inflate resolves all thirty-one ids in one pass. Every field is final, so each
 * refers to one view for the life of the binding.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_ticket_details. */
public final class ActivityTicketDetailsBinding {

    private final View root;
    /**
     * This toolbar is bound through ToolbarTicketBinding rather than the ToolbarBinding that the
     * other activity bindings use.
     */
    public final ToolbarTicketBinding toolbar;
    public final RecyclerView ticketList;
    /**
     * dateSelector is a TextView, not a picker; choosing a date needs a handler that this class
     * does not set.
     */
    public final TextView dateSelector;
    public final Button searchButton;
    public final EditText pnrInput;
    public final EditText mobileInput;
    public final EditText captchaInput;
    /**
     * captchaText displays a value and captchaInput takes the user's entry; this class never
     * compares them.
     */
    public final TextView captchaText;
    public final Button captchaRefreshButton;
    public final Button shareButton;
    /**
     * ticketCaptureView is kept as a plain View, so the whole subtree under it is reachable
     * through this one reference.
     */
    public final View ticketCaptureView;
    /**
     * emptyState, ticketLayout, detailsLayout, footerLayout and actionLayout are containers held
     * as View. This class sets no visibility on any of them.
     */
    public final View emptyState;
    public final View ticketLayout;
    public final View detailsLayout;
    public final View footerLayout;
    public final View actionLayout;
    public final TextView busNameView;
    public final TextView passengerNameView;
    public final TextView confirmText;
    public final TextView referenceNoView;
    /**
     * travelDateView and travelDateValue are two separate TextViews with distinct ids. Each field
     * is matched by its own id, so renaming either in the layout needs a matching change here.
     */
    public final TextView travelDateView;
    public final TextView fromCityView;
    public final TextView pnrView;
    public final TextView toCityView;
    public final TextView boardingPointView;
    public final TextView travelDateValue;
    public final TextView ticketIdView;
    public final TextView seatCountView;
    public final Button modifyButton;
    public final Button boardingPointButton;
    public final Button rateButton;

    /**
     * Each findViewById is a generic call cast to the field's type. An id that names a view of
     * another class throws ClassCastException here, when inflate runs.
     */
    private ActivityTicketDetailsBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarTicketBinding.bind(root.findViewById(R.id.toolbar));
        this.ticketList = root.findViewById(R.id.ticketList);
        this.dateSelector = root.findViewById(R.id.dateSelector);
        this.searchButton = root.findViewById(R.id.searchButton);
        this.pnrInput = root.findViewById(R.id.pnrInput);
        this.mobileInput = root.findViewById(R.id.mobileInput);
        this.captchaInput = root.findViewById(R.id.captchaInput);
        this.captchaText = root.findViewById(R.id.captchaText);
        this.captchaRefreshButton = root.findViewById(R.id.captchaRefreshButton);
        this.shareButton = root.findViewById(R.id.shareButton);
        this.ticketCaptureView = root.findViewById(R.id.ticketCaptureView);
        this.emptyState = root.findViewById(R.id.emptyState);
        this.ticketLayout = root.findViewById(R.id.ticketLayout);
        this.detailsLayout = root.findViewById(R.id.detailsLayout);
        this.footerLayout = root.findViewById(R.id.footerLayout);
        this.actionLayout = root.findViewById(R.id.actionLayout);
        this.busNameView = root.findViewById(R.id.busNameView);
        this.passengerNameView = root.findViewById(R.id.passengerNameView);
        this.confirmText = root.findViewById(R.id.confirmText);
        this.referenceNoView = root.findViewById(R.id.referenceNoView);
        this.travelDateView = root.findViewById(R.id.travelDateView);
        this.fromCityView = root.findViewById(R.id.fromCityView);
        this.pnrView = root.findViewById(R.id.pnrView);
        this.toCityView = root.findViewById(R.id.toCityView);
        this.boardingPointView = root.findViewById(R.id.boardingPointView);
        this.travelDateValue = root.findViewById(R.id.travelDateValue);
        this.ticketIdView = root.findViewById(R.id.ticketIdView);
        this.seatCountView = root.findViewById(R.id.seatCountView);
        this.modifyButton = root.findViewById(R.id.modifyButton);
        this.boardingPointButton = root.findViewById(R.id.boardingPointButton);
        this.rateButton = root.findViewById(R.id.rateButton);
    }

    public static ActivityTicketDetailsBinding inflate(LayoutInflater inflater) {
        return new ActivityTicketDetailsBinding(inflater.inflate(R.layout.activity_ticket_details, null, false));
    }

    public View getRoot() {
        return root;
    }
}
