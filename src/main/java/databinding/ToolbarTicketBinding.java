/*
 * Wraps an already inflated toolbar_ticket view, finding its back image and title once. The caller
 * passes the included layout's view to bind, and a null view fails at once inside the constructor.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout toolbar_ticket (the ticket details toolbar, included under the id toolbar). */
public final class ToolbarTicketBinding {

    private final View root;
    public final ImageView backButton;
    public final TextView titleView;

    private ToolbarTicketBinding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.backButton);
        this.titleView = root.findViewById(R.id.titleView);
    }

    public static ToolbarTicketBinding bind(View root) {
        return new ToolbarTicketBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
