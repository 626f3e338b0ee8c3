/*
 * Wraps an already inflated toolbar_boarding view and keeps only its back image. bind does no
 * inflating and expects the included layout's view, which must not be null.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout toolbar_boarding (the boarding point toolbar, included under the id toolbar; its title is found by id). */
public final class ToolbarBoardingBinding {

    private final View root;
    public final ImageView imgBack;

    private ToolbarBoardingBinding(View root) {
        this.root = root;
        this.imgBack = root.findViewById(R.id.imgBack);
    }

    public static ToolbarBoardingBinding bind(View root) {
        return new ToolbarBoardingBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
