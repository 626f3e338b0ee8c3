/*
 * Wraps an already-inflated modify-search panel and binds its from-city, to-city and date rows, a
 * swap icon and a search button. It offers bind instead of inflate, so the caller supplies the
 * view and this class never creates one.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout layout_modify_search (the route list's modify-search panel). */
public final class LayoutModifySearchBinding {

    private final View root;
    public final LinearLayout llModifyContainer;
    public final LinearLayout llFromCity;
    public final TextView tvFromCity;
    public final ImageView ivSwapCities;
    public final LinearLayout llToCity;
    public final TextView tvToCity;
    public final LinearLayout llDate;
    public final TextView tvDate;
    public final Button btnSearch;

    private LayoutModifySearchBinding(View root) {
        this.root = root;
        this.llModifyContainer = root.findViewById(R.id.llModifyContainer);
        this.llFromCity = root.findViewById(R.id.llFromCity);
        this.tvFromCity = root.findViewById(R.id.tvFromCity);
        // ivSwapCities only holds the icon; nothing here exchanges the text of tvFromCity and
        // tvToCity.
        this.ivSwapCities = root.findViewById(R.id.ivSwapCities);
        this.llToCity = root.findViewById(R.id.llToCity);
        this.tvToCity = root.findViewById(R.id.tvToCity);
        this.llDate = root.findViewById(R.id.llDate);
        this.tvDate = root.findViewById(R.id.tvDate);
        this.btnSearch = root.findViewById(R.id.btnSearch);
    }

    /**
     * Every id is searched below the given view, so root must be the panel's own view or an
     * ancestor of it. A null root throws a NullPointerException in the constructor.
     */
    public static LayoutModifySearchBinding bind(View root) {
        return new LayoutModifySearchBinding(root);
    }

    public View getRoot() {
        return root;
    }
}
