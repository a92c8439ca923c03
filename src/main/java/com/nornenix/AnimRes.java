package com.nornenix;

/**
 * Animations of the NP module, by resource name.
 */
public final class AnimRes {
    public static final int pull_in_left = R.anim.pull_in_left;
    public static final int pull_in_right = R.anim.pull_in_right;
    public static final int push_out_left = R.anim.push_out_left;
    public static final int push_out_right = R.anim.push_out_right;
}
