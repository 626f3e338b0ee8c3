/*
 * Binds the forgot-password layout's e-mail and phone inputs, submit button and title bar, all
 * looked up once from the tree that inflate builds. The nested Toolbar searches the same root, so
 * its ids share one namespace with the rest of the screen.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_forgot_password. */
public final class ActivityForgotPasswordBinding {

    private final View root;
    /**
     * findViewById also matches the view it is called on. rootView is therefore the same object as
     * root when the layout's top element carries this id, and null when no element does.
     */
    public final View rootView;
    public final EditText emailEdit;
    public final EditText phoneEdit;
    public final Button submitButton;
    public final Toolbar toolbar;

    private ActivityForgotPasswordBinding(View root) {
        this.root = root;
        this.rootView = root.findViewById(R.id.rootView);
        this.emailEdit = root.findViewById(R.id.emailEdit);
        this.phoneEdit = root.findViewById(R.id.phoneEdit);
        this.submitButton = root.findViewById(R.id.submitButton);
        this.toolbar = new Toolbar(root);
    }

    public static ActivityForgotPasswordBinding inflate(LayoutInflater inflater) {
        return new ActivityForgotPasswordBinding(inflater.inflate(R.layout.activity_forgot_password, null, false));
    }

    public View getRoot() {
        return root;
    }

    /** The screen's title bar. */
    public static final class Toolbar {

        public final ImageView backButton;
        public final TextView titleText;

        Toolbar(View root) {
            this.backButton = root.findViewById(R.id.backButton);
            this.titleText = root.findViewById(R.id.titleText);
        }
    }
}
