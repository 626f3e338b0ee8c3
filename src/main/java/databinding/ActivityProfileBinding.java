/*
 * Binds the profile screen. It covers the name, phone, e-mail and etNearDearNumber inputs, gender
 * radio buttons, two date fields, a GST section that can be toggled, and the photo views. It also
 * binds the buttons for editing, updating, co-passengers, password change, logout and going back.
 * All lookups run once in the private constructor behind inflate. Every field is final, so the
 * binding stays tied to the one tree it was built from.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_profile. */
public final class ActivityProfileBinding {

    private final View root;
    /**
     * actvGstState offers suggestions only after an adapter is set on it; without one it still
     * accepts typed text.
     */
    public final AutoCompleteTextView actvGstState;
    public final EditText etName;
    public final EditText etPhone;
    public final EditText etEmail;
    public final EditText etNearDearNumber;
    public final TextView tvUserName;
    public final ImageView imgProfile;
    /**
     * rbMale and rbFemale are bound on their own and also as a group through rgGender. RadioGroup
     * keeps at most one of its direct RadioButton children checked.
     */
    public final RadioButton rbMale;
    public final RadioButton rbFemale;
    public final RadioGroup rgGender;
    /**
     * etDateOfBirth and etAnniversaryDate are plain EditText fields; this class sets no input type
     * or picker on them.
     */
    public final EditText etDateOfBirth;
    public final EditText etAnniversaryDate;
    public final EditText etGstName;
    public final EditText etGstNumber;
    /**
     * layoutGst is bound as a plain View next to cbGst. Nothing here ties the box's checked state
     * to the section's visibility.
     */
    public final View layoutGst;
    public final CheckBox cbGst;
    public final ImageView imgEditPhoto;
    /**
     * btnEdit and btnUpdate are both bound. Which of them is visible or enabled is not decided in
     * this class.
     */
    public final Button btnEdit;
    public final Button btnUpdate;
    public final ImageView imgNearDearInfo;
    public final TextView tvAddCoPassenger;
    public final TextView tvChangePassword;
    public final TextView tvLogout;
    public final Button btnBack;

    private ActivityProfileBinding(View root) {
        this.root = root;
        this.actvGstState = root.findViewById(R.id.actvGstState);
        this.etName = root.findViewById(R.id.etName);
        this.etPhone = root.findViewById(R.id.etPhone);
        this.etEmail = root.findViewById(R.id.etEmail);
        this.etNearDearNumber = root.findViewById(R.id.etNearDearNumber);
        this.tvUserName = root.findViewById(R.id.tvUserName);
        this.imgProfile = root.findViewById(R.id.imgProfile);
        this.rbMale = root.findViewById(R.id.rbMale);
        this.rbFemale = root.findViewById(R.id.rbFemale);
        this.rgGender = root.findViewById(R.id.rgGender);
        this.etDateOfBirth = root.findViewById(R.id.etDateOfBirth);
        this.etAnniversaryDate = root.findViewById(R.id.etAnniversaryDate);
        this.etGstName = root.findViewById(R.id.etGstName);
        this.etGstNumber = root.findViewById(R.id.etGstNumber);
        this.layoutGst = root.findViewById(R.id.layoutGst);
        this.cbGst = root.findViewById(R.id.cbGst);
        this.imgEditPhoto = root.findViewById(R.id.imgEditPhoto);
        this.btnEdit = root.findViewById(R.id.btnEdit);
        this.btnUpdate = root.findViewById(R.id.btnUpdate);
        this.imgNearDearInfo = root.findViewById(R.id.imgNearDearInfo);
        this.tvAddCoPassenger = root.findViewById(R.id.tvAddCoPassenger);
        this.tvChangePassword = root.findViewById(R.id.tvChangePassword);
        this.tvLogout = root.findViewById(R.id.tvLogout);
        this.btnBack = root.findViewById(R.id.btnBack);
    }

    public static ActivityProfileBinding inflate(LayoutInflater inflater) {
        return new ActivityProfileBinding(inflater.inflate(R.layout.activity_profile, null, false));
    }

    public View getRoot() {
        return root;
    }
}
