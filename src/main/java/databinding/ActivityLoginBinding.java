/*
 * Binds the login screen: mobile and password inputs, a show-password check box, buttons for
 * password login, OTP login and registration, and text links for sign-up and forgotten password.
 * inflate builds the tree with no parent, and the private constructor resolves every id once. All
 * fields are final and fixed for this instance.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_login. */
public final class ActivityLoginBinding {

    private final View root;
    public final ImageView imgBack;
    public final TextView txtTitle;
    /**
     * layoutCall and layoutEmail are held as plain View, which gives callers visibility and click
     * handling without knowing the container type.
     */
    public final View layoutCall;
    public final View layoutEmail;
    /**
     * chkShowPassword and edtPassword are separate fields. This class sets up no link between the
     * box's state and how the password is displayed.
     */
    public final CheckBox chkShowPassword;
    public final EditText edtPassword;
    public final Button btnLoginWithOtp;
    public final Button btnRegister;
    public final Button btnLogin;
    public final EditText edtMobile;
    public final TextView txtSignUp;
    public final TextView txtForgotPassword;

    private ActivityLoginBinding(View root) {
        this.root = root;
        this.imgBack = root.findViewById(R.id.imgBack);
        this.txtTitle = root.findViewById(R.id.txtTitle);
        this.layoutCall = root.findViewById(R.id.layoutCall);
        this.layoutEmail = root.findViewById(R.id.layoutEmail);
        this.chkShowPassword = root.findViewById(R.id.chkShowPassword);
        this.edtPassword = root.findViewById(R.id.edtPassword);
        this.btnLoginWithOtp = root.findViewById(R.id.btnLoginWithOtp);
        this.btnRegister = root.findViewById(R.id.btnRegister);
        this.btnLogin = root.findViewById(R.id.btnLogin);
        this.edtMobile = root.findViewById(R.id.edtMobile);
        this.txtSignUp = root.findViewById(R.id.txtSignUp);
        this.txtForgotPassword = root.findViewById(R.id.txtForgotPassword);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityLoginBinding(inflater.inflate(R.layout.activity_login, null, false));
    }

    public View getRoot() {
        return root;
    }
}
