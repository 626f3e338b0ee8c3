/*
 * Inflates the ticket print layout, a header toolbar above a WebView, and keeps both views, found
 * once by id, for the screen to fill and show through getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout ticket_print. */
public final class TicketPrintBinding {

    private final View root;
    public final ToolbarBinding header;
    public final WebView webView;

    private TicketPrintBinding(View root) {
        this.root = root;
        // Included under the id header, not toolbar.
        this.header = ToolbarBinding.bind(root.findViewById(R.id.header));
        this.webView = root.findViewById(R.id.webView);
    }

    public static TicketPrintBinding inflate(LayoutInflater inflater) {
        return new TicketPrintBinding(inflater.inflate(R.layout.ticket_print, null, false));
    }

    public View getRoot() {
        return root;
    }
}
