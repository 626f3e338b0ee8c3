/*
 * Route-leg store bound to the "trip3_route" preferences file, apart from the other legs.
 */
package storage;

import android.content.Context;

/** Trip 3 of a multi-city trip. */
public class DroppingRequestHelper extends RouteLegStore {

    public DroppingRequestHelper(Context context) {
        super(context, "trip3_route");
    }
}
