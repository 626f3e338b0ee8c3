/*
 * Inflates about_us and holds its root view; no child views are bound.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout about_us. */
public final class AboutUsBinding {

    private final View root;

    private AboutUsBinding(View root) {
        this.root = root;
    }

    public static AboutUsBinding inflate(LayoutInflater inflater) {
        // With no parent, layout attributes on the root are not applied here.
        return new AboutUsBinding(inflater.inflate(R.layout.about_us, null, false));
    }

    public View getRoot() {
        return root;
    }
}
