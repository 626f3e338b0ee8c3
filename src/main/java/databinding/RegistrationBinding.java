/*
 * Inflates the registration form and keeps each of its views, looked up once by id in the
 * constructor. The screen then reads inputs and sets listeners through these fields instead of
 * searching the tree again. Each date is split into a row view and the label inside it, so the tap
 * target and the shown value are separate fields. Back and title are plain views here rather than
 * a nested toolbar binding, unlike the other screens.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout registration: each field is the view of the same id. */
public final class RegistrationBinding {

    private final View root;
    /** Shows the password. */
    public final CheckBox chkShowRegPassword;
    /** Shows the confirmation. */
    public final CheckBox chkShowRegConfirm;
    /** The birth date as picked. */
    public final TextView txtRegBirthDate;
    /** Register. */
    public final Button btnRegSubmit;
    /** The near & dear number. */
    public final EditText edtRegNearDear;
    /** The referrer's code. */
    public final EditText edtRegReferrer;
    /** Back. */
    public final ImageView imgRegBack;
    /** Opens the anniversary picker. */
    public final View layoutRegAnniversary;
    /** Opens the birth date picker. */
    public final View layoutRegBirthDate;
    /** The password again. */
    public final EditText edtRegConfirm;
    /** The password. */
    public final EditText edtRegPassword;
    /** Gender. */
    public final RadioGroup rgRegGender;
    /** The anniversary as picked. */
    public final TextView txtRegAnniversary;
    /** Email. */
    public final EditText edtRegEmail;
    /** Go to login. */
    public final TextView txtRegLogin;
    /** Name. */
    public final EditText edtRegName;
    /** Mobile number. */
    public final EditText edtRegPhone;
    /** Title. */
    public final TextView txtRegTitle;

    /**
     * Every field is final and set here, and the order of the lookups does not matter. An id
     * missing from the layout leaves its field null, and the failure only shows where that field
     * is first used.
     */
    private RegistrationBinding(View root) {
        this.root = root;
        chkShowRegPassword = root.findViewById(R.id.chkShowRegPassword);
        chkShowRegConfirm = root.findViewById(R.id.chkShowRegConfirm);
        txtRegBirthDate = root.findViewById(R.id.txtRegBirthDate);
        btnRegSubmit = root.findViewById(R.id.btnRegSubmit);
        edtRegNearDear = root.findViewById(R.id.edtRegNearDear);
        edtRegReferrer = root.findViewById(R.id.edtRegReferrer);
        imgRegBack = root.findViewById(R.id.imgRegBack);
        layoutRegAnniversary = root.findViewById(R.id.layoutRegAnniversary);
        layoutRegBirthDate = root.findViewById(R.id.layoutRegBirthDate);
        edtRegConfirm = root.findViewById(R.id.edtRegConfirm);
        edtRegPassword = root.findViewById(R.id.edtRegPassword);
        rgRegGender = root.findViewById(R.id.rgRegGender);
        txtRegAnniversary = root.findViewById(R.id.txtRegAnniversary);
        edtRegEmail = root.findViewById(R.id.edtRegEmail);
        txtRegLogin = root.findViewById(R.id.txtRegLogin);
        edtRegName = root.findViewById(R.id.edtRegName);
        edtRegPhone = root.findViewById(R.id.edtRegPhone);
        txtRegTitle = root.findViewById(R.id.txtRegTitle);
    }

    public static RegistrationBinding inflate(LayoutInflater inflater) {
        // The root comes back with no parent, so the caller attaches it, for example through
        // setContentView(getRoot()).
        return new RegistrationBinding(inflater.inflate(R.layout.registration, null, false));
    }

    /**
     * Returns the same view object on every call; all the fields above are views inside it.
     */
    public View getRoot() {
        return root;
    }
}
