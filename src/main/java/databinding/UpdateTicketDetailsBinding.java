/*
 * Inflates the update-ticket-details layout and keeps its views: a PNR input, a journey date row
 * and label, a search button, and a reschedule section with its own date row, label and button.
 * The screen reads and fills these through the fields and shows getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout update_ticket_details. */
public final class UpdateTicketDetailsBinding {

    private final View root;
    public final ToolbarBinding header;
    /**
     * layoutSearch and layoutRescheduleDate are bound as whole containers, so the visibility of
     * each section can be set as a unit.
     */
    public final View layoutSearch;
    public final View layoutRescheduleDate;
    public final View btnReschedule;
    public final TextView txtJourneyDate;
    public final TextView txtRescheduleDate;
    public final EditText edtPnrNumber;
    public final View layoutJourneyDate;
    public final View btnSearch;

    private UpdateTicketDetailsBinding(View root) {
        this.root = root;
        // Included under the id header, like in TicketPrintBinding.
        this.header = ToolbarBinding.bind(root.findViewById(R.id.header));
        this.layoutSearch = root.findViewById(R.id.layoutSearch);
        this.layoutRescheduleDate = root.findViewById(R.id.layoutRescheduleDate);
        this.btnReschedule = root.findViewById(R.id.btnReschedule);
        this.txtJourneyDate = root.findViewById(R.id.txtJourneyDate);
        this.txtRescheduleDate = root.findViewById(R.id.txtRescheduleDate);
        this.edtPnrNumber = root.findViewById(R.id.edtPnrNumber);
        this.layoutJourneyDate = root.findViewById(R.id.layoutJourneyDate);
        this.btnSearch = root.findViewById(R.id.btnSearch);
    }

    public static UpdateTicketDetailsBinding inflate(LayoutInflater inflater) {
        return new UpdateTicketDetailsBinding(inflater.inflate(R.layout.update_ticket_details, null, false));
    }

    public View getRoot() {
        return root;
    }
}
