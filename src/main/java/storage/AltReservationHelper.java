/*
 * Route-leg store kept in the "return_route" preferences file, apart from the other legs.
 */
package storage;

import android.content.Context;

/** The return leg, or trip 2 of a multi-city trip. */
public class AltReservationHelper extends RouteLegStore {

    public AltReservationHelper(Context context) {
        super(context, "return_route");
    }
}
