/*
 * Inflates the activity_disabled layout and keeps its root plus the view with id container, looked
 * up once in the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_disabled. */
public final class ActivityDisabledBinding {

    private final View root;
    public final View container;

    private ActivityDisabledBinding(View root) {
        this.root = root;
        // container is null if the layout has no view with that id; nothing here checks for that.
        this.container = root.findViewById(R.id.container);
    }

    public static ActivityDisabledBinding inflate(LayoutInflater inflater) {
        return new ActivityDisabledBinding(inflater.inflate(R.layout.activity_disabled, null, false));
    }

    public View getRoot() {
        return root;
    }
}
