/*
 * Handles a dropping pick: it checks that a boarding point is already marked, then saves both
 * stops to the current leg and moves on. The leg counter in SessionManager decides where to go.
 * While legs remain, the counter advances and the bus list reopens; otherwise passenger details
 * open.
 */
package fragment;

import android.content.Intent;
import android.widget.Toast;

import com.pelvemex.mba.humsafar.R;
import com.pelvemex.mba.humsafar.activity.AvailableRoutesActivityV2;
import com.pelvemex.mba.humsafar.activity.DroppingBoardingSelectionActivity;
import com.pelvemex.mba.humsafar.activity.PassengerDetailsOldActivity;
import com.pelvemex.mba.humsafar.response.BoardingDropResponse;

import storage.RouteLegStore;
import storage.SessionManager;
import utils.ActivityTransitions;

/**
 * Page 1 of DroppingBoardingSelectionActivity: the bus's dropping points. Picking one (after a boarding point) saves
 * both in the leg's store and goes on: to the next leg's bus list while the trip has one, else to passenger details.
 */
public class DroppingFragment extends BoardingFragment {

    @Override
    protected String pointType() {
        return "D";
    }

    @Override
    protected void onPicked(BoardingDropResponse.BoardingPoint point) {
        BoardingDropResponse.BoardingPoint boarding = null;
        // The boarding pick is read back from the selected flag that BoardingFragment.mark set; if
        // several carried it, the last one in the list would win.
        for (BoardingDropResponse.BoardingPoint other : DroppingBoardingSelectionActivity.pointList) {
            if ("B".equals(other.getType()) && other.getSelected() == 1) {
                boarding = other;
            }
        }
        // A dropping tap before any boarding pick shows a toast and returns to page 0 without
        // marking or saving anything.
        if (boarding == null) {
            Toast.makeText(requireContext(), R.string.selectBoardingPoint, Toast.LENGTH_SHORT).show();
            DroppingBoardingSelectionActivity.showPage(0);
            return;
        }
        mark(point);
        DroppingBoardingSelectionActivity.droppingPosition = DroppingBoardingSelectionActivity.pointList.indexOf(point);
        DroppingBoardingSelectionActivity.droppingSubtitle.setText(point.getName());
        RouteLegStore.current(requireContext()).savePoints(boarding.getId(), boarding.getName(), point.getId(),
                point.getName());
        SessionManager session = new SessionManager(requireContext());
        Class<?> next = PassengerDetailsOldActivity.class;
        // Trip type 1 with 2 legs becomes 2 and opens the bus list for leg two. On leg 2 of 2, or
        // with trip type 0, passenger details open.
        if (session.getTripType() >= 1 && session.getTripType() < session.getTotalLegs()) {
            session.setTripType(session.getTripType() + 1);
            next = AvailableRoutesActivityV2.class;
        }
        startActivity(new Intent(requireContext(), next));
        ActivityTransitions.animateForward(requireActivity());
    }
}
