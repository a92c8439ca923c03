package com.nornenix;

/**
 * Arrays of the NP module, by resource name.
 */
public final class ArrayRes {
    public static final int np_statusID = R.array.np_statusID;
    public static final int np_statusOption = R.array.np_statusOption;
    public static final int np_statusttID = R.array.np_statusttID;
    public static final int np_statusttOption = R.array.np_statusttOption;
}
