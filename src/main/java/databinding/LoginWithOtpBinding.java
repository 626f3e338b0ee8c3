/*
 * Inflates the OTP login layout and binds its mobile-number input, back image, title, send-OTP
 * button and a link back to password login. All are found once in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout login_with_otp. */
public final class LoginWithOtpBinding {

    private final View root;
    public final EditText edtMobileNumber;
    public final ImageView imgBack;
    public final TextView txtLoginWithPassword;
    public final TextView txtTitle;
    public final Button btnSendOtp;

    private LoginWithOtpBinding(View root) {
        this.root = root;
        // edtMobileNumber is a plain EditText; this class checks neither its length nor its digits
        // before btnSendOtp is used.
        this.edtMobileNumber = root.findViewById(R.id.edtMobileNumber);
        this.imgBack = root.findViewById(R.id.imgBack);
        this.txtLoginWithPassword = root.findViewById(R.id.txtLoginWithPassword);
        this.txtTitle = root.findViewById(R.id.txtTitle);
        this.btnSendOtp = root.findViewById(R.id.btnSendOtp);
    }

    public static LoginWithOtpBinding inflate(LayoutInflater inflater) {
        return new LoginWithOtpBinding(inflater.inflate(R.layout.login_with_otp, null, false));
    }

    public View getRoot() {
        return root;
    }
}
