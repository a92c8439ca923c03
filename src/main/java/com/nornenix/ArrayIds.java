package com.nornenix;

/**
 * Arrays of the NP module, by resource name.
 */
public final class ArrayIds {
    public static final int NPRDservicePackage = R.array.NPRDservicePackage;
    public static final int NPRDserviceType = R.array.NPRDserviceType;
    public static final int np_statusttOption = R.array.np_statusttOption;
}
