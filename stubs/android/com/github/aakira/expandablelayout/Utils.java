// Stand-in for Utils of ExpandableLayout (com.github.aakira:expandable-layout), which no registry
// here serves: the app asks only for the linear interpolator, so that is the one kind there is.
package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;

public class Utils {

    public static final int LINEAR_INTERPOLATOR = 0;

    /** Every type gives a LinearInterpolator; LINEAR_INTERPOLATOR is the only type defined. */
    public static TimeInterpolator createInterpolator(int interpolatorType) {
        return new LinearInterpolator();
    }
}
