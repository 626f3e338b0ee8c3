/*
 * Inflates activity_add_co_passenger and looks up its list, empty message, back button, title and
 * add button once. Screens then use these fields instead of repeated findViewById calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_add_co_passenger. */
public class ActivityAddCoPassengerBinding {

    private final LinearLayout rootView;
    public final RecyclerView recyclerView;
    public final TextView emptyText;
    public final ImageView backButton;
    public final TextView titleText;
    public final Button addButton;

    /**
     * Each field is null when the layout has no view with that id, because findViewById returns
     * null instead of throwing.
     */
    private ActivityAddCoPassengerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyText = rootView.findViewById(R.id.empty_text);
        backButton = rootView.findViewById(R.id.back_button);
        titleText = rootView.findViewById(R.id.title_text);
        addButton = rootView.findViewById(R.id.add_button);
    }

    public static ActivityAddCoPassengerBinding inflate(LayoutInflater inflater) {
        // Fails with ClassCastException unless the layout's root is a LinearLayout.
        return new ActivityAddCoPassengerBinding((LinearLayout) inflater.inflate(R.layout.activity_add_co_passenger, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
