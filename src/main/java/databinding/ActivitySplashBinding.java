/*
 * Inflates the splash layout and keeps its root plus the view with id rootLayout, found once by
 * the private constructor.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_splash. */
public final class ActivitySplashBinding {

    private final View root;
    public final View rootLayout;

    private ActivitySplashBinding(View root) {
        this.root = root;
        // rootLayout is root itself if the top element has this id, since findViewById also checks
        // the view it is called on.
        this.rootLayout = root.findViewById(R.id.rootLayout);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return new ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false));
    }

    public View getRoot() {
        return root;
    }
}
