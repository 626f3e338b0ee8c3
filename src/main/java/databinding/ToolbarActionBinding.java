/*
 * Wraps an already inflated toolbar_action view rather than inflating one. bind looks up the back
 * image and the title once, from the included layout's view that the caller passes in; that view
 * must not be null.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout toolbar_action (a screen's toolbar, included under the id toolbar): back button and title. */
public final class ToolbarActionBinding {

    private final View root;
    public final ImageView imgActionBack;
    public final TextView txtToolbarTitle;

    private ToolbarActionBinding(View root) {
        this.root = root;
        this.imgActionBack = root.findViewById(R.id.img_action_back);
        this.txtToolbarTitle = root.findViewById(R.id.txt_toolbar_title);
    }

    public static ToolbarActionBinding bind(View root) {
        return new ToolbarActionBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
