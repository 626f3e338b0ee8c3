/*
 * Inflates activity_cancellation, whose root must be a LinearLayout. It binds the toolbar as a
 * nested ToolbarBinding, plus the three lookup inputs, the agreement checkbox, the terms text, the
 * submit and policy buttons and the policy container.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_cancellation: the cancel-ticket lookup form and its policy panel. */
public final class ActivityCancellationBinding {

    private final LinearLayout rootView;
    public final ToolbarBinding toolbar;
    public final EditText pnrInput;
    public final EditText mobileInput;
    public final EditText emailInput;
    public final CheckBox agreeCheckBox;
    public final TextView termsButton;
    public final Button submitButton;
    public final Button policyButton;
    public final Button hidePolicyButton;
    public final LinearLayout policyContainer;

    /**
     * Each lookup gives null when the id is missing, so a field may be null.
     */
    private ActivityCancellationBinding(LinearLayout rootView) {
        this.rootView = rootView;
        toolbar = ToolbarBinding.bind(rootView.findViewById(R.id.toolbar));
        pnrInput = rootView.findViewById(R.id.pnr_input);
        mobileInput = rootView.findViewById(R.id.mobile_input);
        emailInput = rootView.findViewById(R.id.email_input);
        agreeCheckBox = rootView.findViewById(R.id.agree_check_box);
        termsButton = rootView.findViewById(R.id.terms_button);
        submitButton = rootView.findViewById(R.id.submit_button);
        policyButton = rootView.findViewById(R.id.policy_button);
        hidePolicyButton = rootView.findViewById(R.id.hide_policy_button);
        policyContainer = rootView.findViewById(R.id.policy_container);
    }

    public static ActivityCancellationBinding inflate(LayoutInflater inflater) {
        // Fails with ClassCastException unless the layout's root is a LinearLayout.
        return new ActivityCancellationBinding((LinearLayout) inflater.inflate(R.layout.activity_cancellation, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
