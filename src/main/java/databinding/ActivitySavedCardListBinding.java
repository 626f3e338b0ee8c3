/*
 * Binds the saved-card screen. This covers a form with card number, name, CVV, month and year
 * spinners and an add button. It also covers a RecyclerView of cards, an empty-list message and a
 * header. Unlike the change-password binding's Toolbar, the nested Toolbar here is built from the
 * view with id toolbar and searches only inside it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_saved_card_list. */
public final class ActivitySavedCardListBinding {

    private final View root;
    public final Toolbar toolbar;
    public final EditText etCardNumber;
    public final EditText etCardName;
    public final EditText etCvv;
    public final Spinner spinnerMonth;
    public final Spinner spinnerYear;
    public final RecyclerView rvCards;
    /**
     * tvNoCards and rvCards are independent fields; this class does not switch between them when
     * the list is empty.
     */
    public final TextView tvNoCards;
    public final TextView savedCardsHeader;
    public final ImageView ivCardType;
    public final Button btnAddCard;

    private ActivitySavedCardListBinding(View root) {
        this.root = root;
        // The layout must contain R.id.toolbar. If findViewById returned null here, the Toolbar
        // constructor would throw a NullPointerException and inflate would fail.
        this.toolbar = new Toolbar(root.findViewById(R.id.toolbar));
        this.etCardNumber = root.findViewById(R.id.etCardNumber);
        this.etCardName = root.findViewById(R.id.etCardName);
        this.etCvv = root.findViewById(R.id.etCvv);
        this.spinnerMonth = root.findViewById(R.id.spinnerMonth);
        this.spinnerYear = root.findViewById(R.id.spinnerYear);
        this.rvCards = root.findViewById(R.id.rvCards);
        this.tvNoCards = root.findViewById(R.id.tvNoCards);
        this.savedCardsHeader = root.findViewById(R.id.savedCardsHeader);
        this.ivCardType = root.findViewById(R.id.ivCardType);
        this.btnAddCard = root.findViewById(R.id.btnAddCard);
    }

    public static ActivitySavedCardListBinding inflate(LayoutInflater inflater) {
        return new ActivitySavedCardListBinding(inflater.inflate(R.layout.activity_saved_card_list, null, false));
    }

    public View getRoot() {
        return root;
    }

    /** The screen's toolbar: back button and title. */
    public static final class Toolbar {

        public final ImageView ivBack;
        public final TextView tvTitle;

        /**
         * Lookups are scoped to the toolbar view, so ivBack and tvTitle are found even if other
         * views elsewhere in the screen reuse those ids.
         */
        Toolbar(View toolbar) {
            this.ivBack = toolbar.findViewById(R.id.ivBack);
            this.tvTitle = toolbar.findViewById(R.id.tvTitle);
        }
    }
}
