package de.rensalio.android.framework.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import de.rensalio.android.framework.AppContext;

public final class DimensionUtils {

    private DimensionUtils() {

    }

    /**
     * Convert device independent pixels to real pixels.
     *
     * @param  dp      DP pixels to convert.
     * @param  context Context to use.
     * @return Real pixels.
     */
    public static int dpToPx(int dp, Context context) {
        return dpToPxWithResources(dp, context.getResources());
    }

    /**
     * Convert device independent pixels to real pixels.
     *
     * @param  dp        DP pixels to convert.
     * @param  resources Resource objects to use.
     * @return Real pixels.
     */
    public static int dpToPxWithResources(int dp, Resources resources) {
        // The result is truncated, not rounded: 1 dp at density 1.5 gives 1.5, which becomes 1 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    /**
     * Convert device independent pixels to real pixels.
     *
     * @param  dp DP pixels to convert.
     * @return Real pixels.
     */
    public static int dpToPxGlobal(int dp) {
        // Uses the application context's display metrics instead of a particular activity's.
        return dpToPxWithResources(dp, AppContext.getContext().getResources());
    }
}
