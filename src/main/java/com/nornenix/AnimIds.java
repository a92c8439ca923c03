package com.nornenix;

/**
 * Animations of the NP module, by resource name.
 */
public final class AnimIds {
    public static final int pull_in_left = R.anim.pull_in_left;
    public static final int push_out_right = R.anim.push_out_right;
}
