/*
 * Holds the change-password layout's views in public final fields, found once, so a screen can
 * reach its three password boxes, their show-password check boxes and the submit button without
 * searching again. inflate is the only way to get an instance. It inflates the layout with no
 * parent and passes the tree to the private constructor, which does every lookup before the object
 * is returned. The nested Toolbar holds the title-bar views and searches from the same root.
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

/** View binding of layout activity_change_password. */
public final class ActivityChangePasswordBinding {

    private final View root;
    public final CheckBox chkShowOldPassword;
    public final CheckBox chkShowNewPassword;
    public final CheckBox chkShowConfirmPassword;
    public final EditText edtOldPassword;
    public final EditText edtNewPassword;
    public final EditText edtConfirmPassword;
    public final Button btnSubmit;
    public final Toolbar toolbar;

    private ActivityChangePasswordBinding(View root) {
        this.root = root;
        this.chkShowOldPassword = root.findViewById(R.id.chkShowOldPassword);
        this.chkShowNewPassword = root.findViewById(R.id.chkShowNewPassword);
        this.chkShowConfirmPassword = root.findViewById(R.id.chkShowConfirmPassword);
        this.edtOldPassword = root.findViewById(R.id.edtOldPassword);
        this.edtNewPassword = root.findViewById(R.id.edtNewPassword);
        this.edtConfirmPassword = root.findViewById(R.id.edtConfirmPassword);
        this.btnSubmit = root.findViewById(R.id.btnSubmit);
        // Toolbar searches the whole root, not a toolbar container. If its ids appear more than
        // once in the layout, the first match in a depth-first search is taken.
        this.toolbar = new Toolbar(root);
    }

    public static ActivityChangePasswordBinding inflate(LayoutInflater inflater) {
        return new ActivityChangePasswordBinding(inflater.inflate(R.layout.activity_change_password, null, false));
    }

    public View getRoot() {
        return root;
    }

    /** The screen's title bar. */
    public static final class Toolbar {

        public final ImageView imgActionBack;
        public final TextView txtToolbarTitle;

        Toolbar(View root) {
            this.imgActionBack = root.findViewById(R.id.img_action_back);
            this.txtToolbarTitle = root.findViewById(R.id.txt_toolbar_title);
        }
    }
}
