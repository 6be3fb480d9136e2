/*
 * Holds an optional array of header items passed in as varargs; the no-argument constructor leaves
 * it null.
 */
package com.bravatix.models;

public class RecyclerViewHeaderViewModel {
    private Object[] mHeaderPlanks=null;

    public RecyclerViewHeaderViewModel() {
    }

    public RecyclerViewHeaderViewModel(Object... headerPlanks) {
        mHeaderPlanks=headerPlanks;
    }

    public Object[] getmHeaderPlanks() {
        return mHeaderPlanks;
    }
}
