/*
 * Gathers the filter screen's controls: check boxes for seat type, AC, class, dinner break and
 * four departure-time bands, buttons for boarding and dropping points, and apply and clear
 * buttons. All lookups happen in the private constructor reached from inflate. The fields are
 * final, so a binding always refers to views of its own inflation.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_filter. */
public final class ActivityFilterBinding {

    private final View root;
    public final ToolbarBinding toolbar;
    /**
     * Each check box is an independent view. Nothing here makes pairs such as cbSleeper and
     * cbSeater exclusive, so both can be checked at once unless other code prevents it.
     */
    public final CheckBox cbSleeper;
    public final CheckBox cbSeater;
    public final CheckBox cbAc;
    public final CheckBox cbNonAc;
    public final CheckBox cbGrand;
    public final CheckBox cbPlatinum;
    public final CheckBox cbNoDinnerBreak;
    /**
     * The four timing boxes are separate fields with no group, so reading the chosen bands means
     * testing each box on its own.
     */
    public final CheckBox cbTimingBeforeSix;
    public final CheckBox cbTimingSixToTwelve;
    public final CheckBox cbTimingTwelveToSix;
    public final CheckBox cbTimingAfterSix;
    public final Button btnBoardingPoint;
    public final Button btnDroppingPoint;
    /**
     * btnApply and btnClear are only stored here; no listeners are attached in this class.
     */
    public final Button btnApply;
    public final Button btnClear;

    private ActivityFilterBinding(View root) {
        this.root = root;
        this.toolbar = ToolbarBinding.bind(root.findViewById(R.id.toolbar));
        this.cbSleeper = root.findViewById(R.id.cbSleeper);
        this.cbSeater = root.findViewById(R.id.cbSeater);
        this.cbAc = root.findViewById(R.id.cbAc);
        this.cbNonAc = root.findViewById(R.id.cbNonAc);
        this.cbGrand = root.findViewById(R.id.cbGrand);
        this.cbPlatinum = root.findViewById(R.id.cbPlatinum);
        this.cbNoDinnerBreak = root.findViewById(R.id.cbNoDinnerBreak);
        this.cbTimingBeforeSix = root.findViewById(R.id.cbTimingBeforeSix);
        this.cbTimingSixToTwelve = root.findViewById(R.id.cbTimingSixToTwelve);
        this.cbTimingTwelveToSix = root.findViewById(R.id.cbTimingTwelveToSix);
        this.cbTimingAfterSix = root.findViewById(R.id.cbTimingAfterSix);
        this.btnBoardingPoint = root.findViewById(R.id.btnBoardingPoint);
        this.btnDroppingPoint = root.findViewById(R.id.btnDroppingPoint);
        this.btnApply = root.findViewById(R.id.btnApply);
        this.btnClear = root.findViewById(R.id.btnClear);
    }

    public static ActivityFilterBinding inflate(LayoutInflater inflater) {
        return new ActivityFilterBinding(inflater.inflate(R.layout.activity_filter, null, false));
    }

    public View getRoot() {
        return root;
    }
}
