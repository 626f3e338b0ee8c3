/*
 * Inflates the terms layout and binds its toolbar binding and a LinearLayout, both resolved once
 * in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_terms. */
public final class ActivityTermsBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    /**
     * webViewContainer is an empty holder as far as this class goes. Any WebView or other child
     * must be added to it by the caller.
     */
    public final LinearLayout webViewContainer;

    private ActivityTermsBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        this.webViewContainer = root.findViewById(R.id.webViewContainer);
    }

    public static ActivityTermsBinding inflate(LayoutInflater inflater) {
        return new ActivityTermsBinding(inflater.inflate(R.layout.activity_terms, null, false));
    }

    public View getRoot() {
        return root;
    }
}
