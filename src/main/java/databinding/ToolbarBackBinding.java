/*
 * Wraps an already inflated toolbar_back view. RatingBinding and ReferBinding call bind with the
 * view found under their toolbar id, and their screens reach the back image and the title through
 * this object's two fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout toolbar_back (a screen's toolbar, included under the id toolbar): back button and title. */
public final class ToolbarBackBinding {

    private final View root;
    public final ImageView imgBack;
    public final TextView txtTitle;

    private ToolbarBackBinding(View root) {
        this.root = root;
        this.imgBack = root.findViewById(R.id.imgBack);
        this.txtTitle = root.findViewById(R.id.txtTitle);
    }

    public static ToolbarBackBinding bind(View root) {
        return new ToolbarBackBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
