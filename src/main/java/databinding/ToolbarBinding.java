/*
 * Wraps an already inflated toolbar view without inflating anything. ModifyTicketOptionBinding
 * binds it from its toolbar id, while TicketPrintBinding and UpdateTicketDetailsBinding bind it
 * from their header id; each screen reaches the back image and the title through it.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout toolbar (a screen's toolbar, included under the id toolbar): back button and title. */
public final class ToolbarBinding {

    private final View root;
    public final ImageView backButton;
    public final TextView titleText;

    private ToolbarBinding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.backButton);
        this.titleText = root.findViewById(R.id.titleText);
    }

    public static ToolbarBinding bind(View root) {
        return new ToolbarBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
