/*
 * Inflates the modify-ticket options layout and keeps its views. The constructor looks each view
 * up once by id; a screen then reads these fields and shows getRoot, for instance with
 * setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout modify_ticket_option. */
public final class ModifyTicketOptionBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    public final View cancelTicketButton;
    public final View cancelTicketAltButton;
    public final View updateDetailsButton;

    private ModifyTicketOptionBinding(View root) {
        this.root = root;
        // The toolbar view found here must exist, because ToolbarBinding.bind calls findViewById
        // on it straight away.
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        this.cancelTicketButton = root.findViewById(R.id.cancelTicketButton);
        this.cancelTicketAltButton = root.findViewById(R.id.cancelTicketAltButton);
        this.updateDetailsButton = root.findViewById(R.id.updateDetailsButton);
    }

    public static ModifyTicketOptionBinding inflate(LayoutInflater inflater) {
        return new ModifyTicketOptionBinding(inflater.inflate(R.layout.modify_ticket_option, null, false));
    }

    public View getRoot() {
        return root;
    }
}
