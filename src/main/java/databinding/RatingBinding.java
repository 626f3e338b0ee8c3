/*
 * Inflates the trip rating layout and keeps its views, each found once by id in the constructor:
 * the two city labels, the star bar, the feedback item container, the comment box and the submit
 * button. A screen fills and reads these fields and shows getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout rating. */
public final class RatingBinding {

    private final View root;
    public final ToolbarBackBinding toolbar;
    public final TextView txtFromCity;
    public final TextView txtToCity;
    public final RatingBar ratingBar;
    public final LinearLayout layoutFeedbackItems;
    public final EditText edtComment;
    public final Button btnSubmit;

    private RatingBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarBackBinding.bind(root.findViewById(R.id.toolbar));
        this.txtFromCity = root.findViewById(R.id.txtFromCity);
        this.txtToCity = root.findViewById(R.id.txtToCity);
        this.ratingBar = root.findViewById(R.id.ratingBar);
        this.layoutFeedbackItems = root.findViewById(R.id.layoutFeedbackItems);
        this.edtComment = root.findViewById(R.id.edtComment);
        this.btnSubmit = root.findViewById(R.id.btnSubmit);
    }

    public static RatingBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root unattached, so the caller must
        // add it to a window or container itself.
        return new RatingBinding(inflater.inflate(R.layout.rating, null, false));
    }

    public View getRoot() {
        return root;
    }
}
