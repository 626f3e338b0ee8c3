/*
 * Binds the contact layout: an action toolbar binding, a please-wait message, a branch-city
 * spinner, a city auto-complete box, a branch RecyclerView and a contact-details text. All are
 * found once in the private constructor behind inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout contact. */
public final class ContactBinding {

    private final View root;
    /**
     * The toolbar is bound through ToolbarActionBinding, a different binding type from the
     * ToolbarBinding used by the feedback and filter screens.
     */
    public final ToolbarActionBinding toolbar;
    public final TextView tvPleaseWait;
    /**
     * spinnerBranchCity and autoCompleteCity are both bound, and this class does not choose which
     * one is shown.
     */
    public final Spinner spinnerBranchCity;
    public final AutoCompleteTextView autoCompleteCity;
    public final RecyclerView rvBranchList;
    public final TextView tvContactDetails;

    private ContactBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarActionBinding.bind(root.findViewById(R.id.toolbar));
        this.tvPleaseWait = root.findViewById(R.id.tvPleaseWait);
        this.spinnerBranchCity = root.findViewById(R.id.spinnerBranchCity);
        this.autoCompleteCity = root.findViewById(R.id.autoCompleteCity);
        this.rvBranchList = root.findViewById(R.id.rvBranchList);
        this.tvContactDetails = root.findViewById(R.id.tvContactDetails);
    }

    public static ContactBinding inflate(LayoutInflater inflater) {
        return new ContactBinding(inflater.inflate(R.layout.contact, null, false));
    }

    public View getRoot() {
        return root;
    }
}
