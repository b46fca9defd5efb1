/*
 * Declares a single method, computeTransitionNames, with no arguments and no result, for
 * implementers to run on demand.
 */
package com.syvorix.android.utils;

public interface LateTransitionName {
    void computeTransitionNames();

}
