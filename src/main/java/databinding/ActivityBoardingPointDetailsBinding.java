/*
 * Inflates activity_boarding_point_details and binds its views once. The toolbar becomes a nested
 * ToolbarBoardingBinding; the scroll view, the navigate button, the text fields for the boarding
 * point and the trip, and four section containers become fields. Callers reach views through the
 * public final fields, none of which changes after construction; a field whose id is missing from
 * the layout is null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvemex.mba.humsafar.R;

/** View binding of layout activity_boarding_point_details. */
public final class ActivityBoardingPointDetailsBinding {

    private final View root;
    /**
     * A nested binding, so the toolbar's children are reached through this field, not through this
     * class.
     */
    public final ToolbarBoardingBinding toolbar;
    public final ScrollView scrollView;
    public final Button btnNavigate;
    public final TextView txtTimeLabel;
    public final TextView txtTime;
    public final TextView txtBoardingPointName;
    public final TextView txtAddress;
    public final TextView txtDateTime;
    public final TextView txtReportingTime;
    public final TextView txtContactLabel;
    public final TextView txtContactNumber;
    public final TextView txtCurrentAddress;
    public final TextView txtDuration;
    public final TextView txtDistance;
    /**
     * Typed as plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    public final View layoutDateTime;
    public final View layoutDistance;
    public final View layoutCurrentLocation;
    public final View layoutCall;

    private ActivityBoardingPointDetailsBinding(View root) {
        this.root = root;
        // The toolbar's view found by id is handed to bind, which looks up the toolbar's own
        // children.
        this.toolbar = ToolbarBoardingBinding.bind(root.findViewById(R.id.toolbar));
        this.scrollView = root.findViewById(R.id.scrollView);
        this.btnNavigate = root.findViewById(R.id.btnNavigate);
        this.txtTimeLabel = root.findViewById(R.id.txtTimeLabel);
        this.txtTime = root.findViewById(R.id.txtTime);
        this.txtBoardingPointName = root.findViewById(R.id.txtBoardingPointName);
        this.txtAddress = root.findViewById(R.id.txtAddress);
        this.txtDateTime = root.findViewById(R.id.txtDateTime);
        this.txtReportingTime = root.findViewById(R.id.txtReportingTime);
        this.txtContactLabel = root.findViewById(R.id.txtContactLabel);
        this.txtContactNumber = root.findViewById(R.id.txtContactNumber);
        this.txtCurrentAddress = root.findViewById(R.id.txtCurrentAddress);
        this.txtDuration = root.findViewById(R.id.txtDuration);
        this.txtDistance = root.findViewById(R.id.txtDistance);
        this.layoutDateTime = root.findViewById(R.id.layoutDateTime);
        this.layoutDistance = root.findViewById(R.id.layoutDistance);
        this.layoutCurrentLocation = root.findViewById(R.id.layoutCurrentLocation);
        this.layoutCall = root.findViewById(R.id.layoutCall);
    }

    public static ActivityBoardingPointDetailsBinding inflate(LayoutInflater inflater) {
        // With no parent and no attaching, the caller places the root returned by getRoot.
        return new ActivityBoardingPointDetailsBinding(inflater.inflate(R.layout.activity_boarding_point_details, null, false));
    }

    public View getRoot() {
        return root;
    }
}
