/*
 * Inflates the referral layout and keeps its views, each found once by id: a toolbar with a back
 * button and title, the referral text, a copy button and several share buttons. A screen sets the
 * text and click listeners on these fields and shows getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout refer. */
public final class ReferBinding {

    private final View root;
    public final ToolbarBackBinding toolbar;
    public final TextView txtReferralText;
    public final Button btnCopy;
    public final Button btnWhatsapp;
    public final Button btnInstagram;
    public final Button btnTwitter;
    public final Button btnShareMore;

    private ReferBinding(View root) {
        this.root = root;
        // Binds the included toolbar_back layout, which must be present or binding fails on a null
        // root.
        this.toolbar = ToolbarBackBinding.bind(root.findViewById(R.id.toolbar));
        this.txtReferralText = root.findViewById(R.id.txtReferralText);
        this.btnCopy = root.findViewById(R.id.btnCopy);
        this.btnWhatsapp = root.findViewById(R.id.btnWhatsapp);
        this.btnInstagram = root.findViewById(R.id.btnInstagram);
        this.btnTwitter = root.findViewById(R.id.btnTwitter);
        this.btnShareMore = root.findViewById(R.id.btnShareMore);
    }

    public static ReferBinding inflate(LayoutInflater inflater) {
        return new ReferBinding(inflater.inflate(R.layout.refer, null, false));
    }

    public View getRoot() {
        return root;
    }
}
