/*
 * Route-leg store bound to the "onward_route" preferences file, so the onward leg keeps its own
 * values.
 */
package storage;

import android.content.Context;

/** The onward leg (trip 1): the bus chosen when neither the return nor the third leg is being booked. */
public class BoardingRequestHelper extends RouteLegStore {

    public BoardingRequestHelper(Context context) {
        super(context, "onward_route");
    }
}
