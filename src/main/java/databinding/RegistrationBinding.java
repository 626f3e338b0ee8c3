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

/**
 * View binding of layout registration, under the short names the registration screen reads: c() inflates, b() is
 * the root, and each field is named by a letter (its role beside it).
 */
public final class RegistrationBinding {

    private final View root;
    /** Shows the password l. */
    public final CheckBox b;
    /** Shows the confirmation k. */
    public final CheckBox c;
    /** The birth date as picked. */
    public final TextView d;
    /** Register. */
    public final Button e;
    /** The near & dear number. */
    public final EditText f;
    /** The referrer's code. */
    public final EditText g;
    /** Back. */
    public final ImageView h;
    /** Opens the anniversary picker. */
    public final View i;
    /** Opens the birth date picker. */
    public final View j;
    /** The password again. */
    public final EditText k;
    /** The password. */
    public final EditText l;
    /** Gender. */
    public final RadioGroup m;
    /** The anniversary as picked. */
    public final TextView n;
    /** Email. */
    public final EditText o;
    /** Go to login. */
    public final TextView p;
    /** Name. */
    public final EditText q;
    /** Mobile number. */
    public final EditText r;
    /** Title. */
    public final TextView s;

    private RegistrationBinding(View root) {
        this.root = root;
        b = root.findViewById(R.id.chkShowRegPassword);
        c = root.findViewById(R.id.chkShowRegConfirm);
        d = root.findViewById(R.id.txtRegBirthDate);
        e = root.findViewById(R.id.btnRegSubmit);
        f = root.findViewById(R.id.edtRegNearDear);
        g = root.findViewById(R.id.edtRegReferrer);
        h = root.findViewById(R.id.imgRegBack);
        i = root.findViewById(R.id.layoutRegAnniversary);
        j = root.findViewById(R.id.layoutRegBirthDate);
        k = root.findViewById(R.id.edtRegConfirm);
        l = root.findViewById(R.id.edtRegPassword);
        m = root.findViewById(R.id.rgRegGender);
        n = root.findViewById(R.id.txtRegAnniversary);
        o = root.findViewById(R.id.edtRegEmail);
        p = root.findViewById(R.id.txtRegLogin);
        q = root.findViewById(R.id.edtRegName);
        r = root.findViewById(R.id.edtRegPhone);
        s = root.findViewById(R.id.txtRegTitle);
    }

    public static RegistrationBinding c(LayoutInflater inflater) {
        return new RegistrationBinding(inflater.inflate(R.layout.registration, null, false));
    }

    public View b() {
        return root;
    }
}
