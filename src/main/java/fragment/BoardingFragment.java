/*
 * Lists one type of stop from the activity's shared static pointList and reacts to a tap.
 * onCreateView filters that list by pointType into points and hands it to the adapter. A tap calls
 * onPicked, which marks the stop, records its index in the activity's statics and switches page.
 * DroppingFragment reuses all of this, overriding only the type and the pick handling.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.activity.DroppingBoardingSelectionActivity;
import com.pelvemex.mba.humsafar.response.BoardingDropResponse;

import java.util.ArrayList;
import java.util.List;

import adapter.BoardingPointAdapter;

/**
 * Page 0 of DroppingBoardingSelectionActivity: the bus's boarding points from the screen's point list. Picking one
 * marks it, shows it under the Boarding tab and moves on to the dropping page.
 */
public class BoardingFragment extends Fragment {

    /**
     * This page's filtered view of the activity's list. The elements are the same objects, so
     * setSelected here also changes them in pointList.
     */
    protected final List<BoardingDropResponse.BoardingPoint> points = new ArrayList<>();
    private BoardingPointAdapter adapter;

    /** The type of the points this page lists ("B" boarding, "D" dropping). */
    protected String pointType() {
        return "B";
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_points, container, false);
        // Cleared first because the view can be created again for the same fragment, which would
        // otherwise list every stop twice.
        points.clear();
        for (BoardingDropResponse.BoardingPoint point : DroppingBoardingSelectionActivity.pointList) {
            if (pointType().equals(point.getType())) {
                points.add(point);
            }
        }
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BoardingPointAdapter(requireContext(), points, this::onPicked);
        list.setAdapter(adapter);
        return list;
    }

    /** Marks the point as this page's pick, once it is taken. */
    protected void mark(BoardingDropResponse.BoardingPoint point) {
        // Only this page's points are reset, so marking a dropping point leaves the boarding
        // pick's flag of 1 in place.
        for (BoardingDropResponse.BoardingPoint other : points) {
            other.setSelected(0);
        }
        point.setSelected(1);
        adapter.notifyDataSetChanged();
    }

    protected void onPicked(BoardingDropResponse.BoardingPoint point) {
        mark(point);
        // This is an index into the full list, not into points: with stops B1, D1, B2, picking B2
        // stores 2. The stop is found because points holds the same objects.
        DroppingBoardingSelectionActivity.boardingPosition = DroppingBoardingSelectionActivity.pointList.indexOf(point);
        DroppingBoardingSelectionActivity.boardingSubtitle.setText(point.getName());
        DroppingBoardingSelectionActivity.showPage(1);
    }
}
