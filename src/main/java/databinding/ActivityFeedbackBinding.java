/*
 * Binds the feedback form: two spinners with their surrounding selector views, four text inputs, a
 * version label, a submit button and a nested toolbar binding. The private constructor walks the
 * inflated tree once, so each field refers to the same view for the life of this object. inflate
 * is the only way to create one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_feedback. */
public final class ActivityFeedbackBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    /**
     * Held as a plain View, so only View methods such as visibility are available without a cast.
     * The spinner inside it is a separate field.
     */
    public final View feedbackTypeSelector;
    public final Spinner feedbackTypeSpinner;
    public final View serviceSelector;
    public final Spinner serviceSpinner;
    public final EditText nameInput;
    public final EditText mobileInput;
    public final EditText emailInput;
    public final EditText commentInput;
    public final TextView versionText;
    public final Button submitButton;

    private ActivityFeedbackBinding(View root) {
        this.root = root;
        // The toolbar view is found first and handed to ToolbarBinding.bind. If the layout had no
        // view with id toolbar, findViewById would pass null along.
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        this.feedbackTypeSelector = root.findViewById(R.id.feedbackTypeSelector);
        this.feedbackTypeSpinner = root.findViewById(R.id.feedbackTypeSpinner);
        this.serviceSelector = root.findViewById(R.id.serviceSelector);
        this.serviceSpinner = root.findViewById(R.id.serviceSpinner);
        this.nameInput = root.findViewById(R.id.nameInput);
        this.mobileInput = root.findViewById(R.id.mobileInput);
        this.emailInput = root.findViewById(R.id.emailInput);
        this.commentInput = root.findViewById(R.id.commentInput);
        this.versionText = root.findViewById(R.id.versionText);
        this.submitButton = root.findViewById(R.id.submitButton);
    }

    public static ActivityFeedbackBinding inflate(LayoutInflater inflater) {
        return new ActivityFeedbackBinding(inflater.inflate(R.layout.activity_feedback, null, false));
    }

    public View getRoot() {
        return root;
    }
}
