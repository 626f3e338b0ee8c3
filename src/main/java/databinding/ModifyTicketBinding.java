/*
 * Binds the modify-ticket layout: a PNR and mobile lookup with search and update buttons, and a
 * details area showing PNR, source and destination cities and boarding point. It also binds a
 * boarding-point spinner and a pickup RecyclerView. The class name differs from the layout name,
 * but inflate always uses activity_modify_ticket, so this binding fits only that layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_modify_ticket. */
public final class ModifyTicketBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    public final RecyclerView pickupRecyclerView;
    public final Button searchButton;
    public final Button updateButton;
    public final EditText pnrEditText;
    public final EditText mobileEditText;
    /**
     * detailsLayout, emptyLayout and boardingPointLayout are containers held as plain View; this
     * class sets no visibility on them.
     */
    public final View detailsLayout;
    public final View emptyLayout;
    public final View boardingPointLayout;
    public final TextView pnrValueText;
    public final TextView pnrLabelText;
    public final TextView sourceCityText;
    public final TextView destinationCityText;
    /**
     * boardingPointText and boardingPointSpinner are separate views for the boarding point, one a
     * text display and one a selector. Nothing here keeps them in sync.
     */
    public final TextView boardingPointText;
    public final Spinner boardingPointSpinner;

    private ModifyTicketBinding(View root) {
        this.root = root;
        // ToolbarBinding.bind receives whatever findViewById returns for R.id.toolbar, which is
        // null if the layout lacks that id.
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        this.pickupRecyclerView = root.findViewById(R.id.pickupRecyclerView);
        this.searchButton = root.findViewById(R.id.searchButton);
        this.updateButton = root.findViewById(R.id.updateButton);
        this.pnrEditText = root.findViewById(R.id.pnrEditText);
        this.mobileEditText = root.findViewById(R.id.mobileEditText);
        this.detailsLayout = root.findViewById(R.id.detailsLayout);
        this.emptyLayout = root.findViewById(R.id.emptyLayout);
        this.boardingPointLayout = root.findViewById(R.id.boardingPointLayout);
        this.pnrValueText = root.findViewById(R.id.pnrValueText);
        this.pnrLabelText = root.findViewById(R.id.pnrLabelText);
        this.sourceCityText = root.findViewById(R.id.sourceCityText);
        this.destinationCityText = root.findViewById(R.id.destinationCityText);
        this.boardingPointText = root.findViewById(R.id.boardingPointText);
        this.boardingPointSpinner = root.findViewById(R.id.boardingPointSpinner);
    }

    public static ModifyTicketBinding inflate(LayoutInflater inflater) {
        return new ModifyTicketBinding(inflater.inflate(R.layout.activity_modify_ticket, null, false));
    }

    public View getRoot() {
        return root;
    }
}
