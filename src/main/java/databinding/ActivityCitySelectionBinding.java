/*
 * Inflates the city-selection layout and stores its back button, search box, a label and two
 * RecyclerViews in final fields in one pass. Later code reads these fields instead of searching
 * the tree again.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_city_selection. */
public final class ActivityCitySelectionBinding {

    private final View root;
    public final ImageView backButton;
    public final EditText searchInput;
    public final TextView sourcesLabel;
    public final RecyclerView sourcesList;
    public final RecyclerView citiesList;

    private ActivityCitySelectionBinding(View root) {
        this.root = root;
        this.backButton = root.findViewById(R.id.backButton);
        this.searchInput = root.findViewById(R.id.searchInput);
        this.sourcesLabel = root.findViewById(R.id.sourcesLabel);
        this.sourcesList = root.findViewById(R.id.sourcesList);
        this.citiesList = root.findViewById(R.id.citiesList);
    }

    public static ActivityCitySelectionBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false leaves the root's layout_ attributes unresolved
        // against any container. The view comes back detached, ready for the caller to place.
        return new ActivityCitySelectionBinding(inflater.inflate(R.layout.activity_city_selection, null, false));
    }

    public View getRoot() {
        return root;
    }
}
