/*
 * Inflates activity_available_routes and, in the constructor, finds every named view once, keeping
 * each in a public final field for the routes screen. The included modify-search panel is bound as
 * its own LayoutModifySearchBinding from the view with id layoutModifySearch, so its children are
 * reached through that object. The fields never change after construction. A field whose id is
 * missing from the layout stays null, because findViewById returns null instead of throwing.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_available_routes (the route list; its modify-search panel is included as layoutModifySearch). */
public final class ActivityBinding {

    /**
     * The inflated root as the inflater returned it; getRoot hands it back for the screen to show.
     */
    private final View root;
    public final ImageView ivBack;
    public final LinearLayout llModifySearch;
    public final TextView tvHeaderFrom;
    public final TextView tvHeaderTo;
    public final ImageView ivModifyArrow;
    public final TextView tvTripTitle;
    public final ImageView ivPreviousDay;
    public final TextView tvJourneyDate;
    public final ImageView ivNextDay;
    public final TextView tvNextDate;
    /**
     * A child binding whose own fields hold the panel's views.
     */
    public final LayoutModifySearchBinding layoutModifySearch;
    /**
     * The filter options repeat one pattern: a LinearLayout row, its TextView label and an
     * ImageView tick, for llSleeper through llPlatinum, seven groups in all. Each trio is three
     * separate fields, so a new option needs three fields and three lookups.
     */
    public final LinearLayout llSleeper;
    public final TextView tvSleeper;
    public final ImageView ivSleeperTick;
    public final LinearLayout llSeater;
    public final TextView tvSeater;
    public final ImageView ivSeaterTick;
    public final LinearLayout llAcBus;
    public final TextView tvAcBus;
    public final ImageView ivAcBusTick;
    public final LinearLayout llNonAcBus;
    public final TextView tvNonAcBus;
    public final ImageView ivNonAcBusTick;
    public final LinearLayout llNoDinnerBreak;
    public final TextView tvNoDinnerBreak;
    public final ImageView ivNoDinnerBreakTick;
    public final LinearLayout llGrand;
    public final TextView tvGrand;
    public final ImageView ivGrandTick;
    public final LinearLayout llPlatinum;
    public final TextView tvPlatinum;
    public final ImageView ivPlatinumTick;
    /**
     * A CheckBox keeps a checked state of its own, unlike the tick ImageViews, whose look is all
     * they carry.
     */
    public final CheckBox cbFilterApplied;
    public final TextView tvFilterCount;
    /**
     * The sort choices follow a like pattern: a row, its label and an ImageView, for duration,
     * fare and seats.
     */
    public final LinearLayout llSortDuration;
    public final TextView tvSortDuration;
    public final ImageView ivSortDuration;
    public final LinearLayout llSortFare;
    public final TextView tvSortFare;
    public final ImageView ivSortFare;
    public final LinearLayout llSortSeats;
    public final TextView tvSortSeats;
    public final ImageView ivSortSeats;
    /**
     * Seven fields typed as plain View, so any widget type in the layout fits and only View
     * methods are available without a cast.
     */
    public final View placeholderFirst;
    public final View placeholderSecond;
    public final View placeholderThird;
    public final View placeholderFourth;
    public final View placeholderFifth;
    public final View placeholderSixth;
    public final View placeholderSeventh;
    public final LinearLayout llNoRoutes;
    public final TextView tvNoRoutes;
    public final RecyclerView rvRoutes;
    /**
     * The bottom bar has two tabs: the routes tab with an icon and a label, the filter tab with
     * only a label.
     */
    public final LinearLayout llBottomBar;
    public final LinearLayout llRoutesTab;
    public final ImageView ivRoutesTabIcon;
    public final TextView tvRoutesTab;
    public final LinearLayout llFilterTab;
    public final TextView tvFilterTab;
    public final LinearLayout llFilter;
    public final Button btnDiscardReturn;
    public final View viewModifyOverlay;

    /**
     * Every lookup searches the whole inflated tree, the included panel too, and gives the first
     * match for an id.
     */
    private ActivityBinding(View root) {
        this.root = root;
        this.ivBack = root.findViewById(R.id.ivBack);
        this.llModifySearch = root.findViewById(R.id.llModifySearch);
        this.tvHeaderFrom = root.findViewById(R.id.tvHeaderFrom);
        this.tvHeaderTo = root.findViewById(R.id.tvHeaderTo);
        this.ivModifyArrow = root.findViewById(R.id.ivModifyArrow);
        this.tvTripTitle = root.findViewById(R.id.tvTripTitle);
        this.ivPreviousDay = root.findViewById(R.id.ivPreviousDay);
        this.tvJourneyDate = root.findViewById(R.id.tvJourneyDate);
        this.ivNextDay = root.findViewById(R.id.ivNextDay);
        this.tvNextDate = root.findViewById(R.id.tvNextDate);
        // Whatever findViewById returns, null included, goes straight to bind.
        this.layoutModifySearch = LayoutModifySearchBinding.bind(root.findViewById(R.id.layoutModifySearch));
        this.llSleeper = root.findViewById(R.id.llSleeper);
        this.tvSleeper = root.findViewById(R.id.tvSleeper);
        this.ivSleeperTick = root.findViewById(R.id.ivSleeperTick);
        this.llSeater = root.findViewById(R.id.llSeater);
        this.tvSeater = root.findViewById(R.id.tvSeater);
        this.ivSeaterTick = root.findViewById(R.id.ivSeaterTick);
        this.llAcBus = root.findViewById(R.id.llAcBus);
        this.tvAcBus = root.findViewById(R.id.tvAcBus);
        this.ivAcBusTick = root.findViewById(R.id.ivAcBusTick);
        this.llNonAcBus = root.findViewById(R.id.llNonAcBus);
        this.tvNonAcBus = root.findViewById(R.id.tvNonAcBus);
        this.ivNonAcBusTick = root.findViewById(R.id.ivNonAcBusTick);
        this.llNoDinnerBreak = root.findViewById(R.id.llNoDinnerBreak);
        this.tvNoDinnerBreak = root.findViewById(R.id.tvNoDinnerBreak);
        this.ivNoDinnerBreakTick = root.findViewById(R.id.ivNoDinnerBreakTick);
        this.llGrand = root.findViewById(R.id.llGrand);
        this.tvGrand = root.findViewById(R.id.tvGrand);
        this.ivGrandTick = root.findViewById(R.id.ivGrandTick);
        this.llPlatinum = root.findViewById(R.id.llPlatinum);
        this.tvPlatinum = root.findViewById(R.id.tvPlatinum);
        this.ivPlatinumTick = root.findViewById(R.id.ivPlatinumTick);
        this.cbFilterApplied = root.findViewById(R.id.cbFilterApplied);
        this.tvFilterCount = root.findViewById(R.id.tvFilterCount);
        this.llSortDuration = root.findViewById(R.id.llSortDuration);
        this.tvSortDuration = root.findViewById(R.id.tvSortDuration);
        this.ivSortDuration = root.findViewById(R.id.ivSortDuration);
        this.llSortFare = root.findViewById(R.id.llSortFare);
        this.tvSortFare = root.findViewById(R.id.tvSortFare);
        this.ivSortFare = root.findViewById(R.id.ivSortFare);
        this.llSortSeats = root.findViewById(R.id.llSortSeats);
        this.tvSortSeats = root.findViewById(R.id.tvSortSeats);
        this.ivSortSeats = root.findViewById(R.id.ivSortSeats);
        this.placeholderFirst = root.findViewById(R.id.placeholderFirst);
        this.placeholderSecond = root.findViewById(R.id.placeholderSecond);
        this.placeholderThird = root.findViewById(R.id.placeholderThird);
        this.placeholderFourth = root.findViewById(R.id.placeholderFourth);
        this.placeholderFifth = root.findViewById(R.id.placeholderFifth);
        this.placeholderSixth = root.findViewById(R.id.placeholderSixth);
        this.placeholderSeventh = root.findViewById(R.id.placeholderSeventh);
        this.llNoRoutes = root.findViewById(R.id.llNoRoutes);
        this.tvNoRoutes = root.findViewById(R.id.tvNoRoutes);
        this.rvRoutes = root.findViewById(R.id.rvRoutes);
        this.llBottomBar = root.findViewById(R.id.llBottomBar);
        this.llRoutesTab = root.findViewById(R.id.llRoutesTab);
        this.ivRoutesTabIcon = root.findViewById(R.id.ivRoutesTabIcon);
        this.tvRoutesTab = root.findViewById(R.id.tvRoutesTab);
        this.llFilterTab = root.findViewById(R.id.llFilterTab);
        this.tvFilterTab = root.findViewById(R.id.tvFilterTab);
        this.llFilter = root.findViewById(R.id.llFilter);
        this.btnDiscardReturn = root.findViewById(R.id.btnDiscardReturn);
        this.viewModifyOverlay = root.findViewById(R.id.viewModifyOverlay);
    }

    public static ActivityBinding inflate(LayoutInflater inflater) {
        // With no parent and no attaching, the caller places the root itself.
        return new ActivityBinding(inflater.inflate(R.layout.activity_available_routes, null, false));
    }

    public View getRoot() {
        return root;
    }
}
