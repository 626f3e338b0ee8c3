/*
 * Inflates the recent-search layout and binds its toolbar binding and one RecyclerView in the
 * private constructor that inflate calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_recent_search. */
public final class ActivityRecentSearchBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    public final RecyclerView recyclerView;

    private ActivityRecentSearchBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        // A RecyclerView shows no rows until it has both a layout manager and an adapter; neither
        // is set here.
        this.recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static ActivityRecentSearchBinding inflate(LayoutInflater inflater) {
        return new ActivityRecentSearchBinding(inflater.inflate(R.layout.activity_recent_search, null, false));
    }

    public View getRoot() {
        return root;
    }
}
