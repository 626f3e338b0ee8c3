/*
 * Inflates the gallery layout and binds its nested toolbar binding and a ViewPager, once, in the
 * private constructor that inflate calls.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_gallery. */
public final class ActivityGalleryBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    public final ViewPager viewPager;

    private ActivityGalleryBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        // A ViewPager shows no pages until an adapter is set. This class only stores the
        // reference.
        this.viewPager = root.findViewById(R.id.viewPager);
    }

    public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
        return new ActivityGalleryBinding(inflater.inflate(R.layout.activity_gallery, null, false));
    }

    public View getRoot() {
        return root;
    }
}
