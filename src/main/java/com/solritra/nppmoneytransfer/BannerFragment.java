/*
 * Hosts a horizontal infinite-cycle pager filled by HomeMenuAdapter: onCreateView only inflates
 * the layout, and onViewCreated then finds the pager in that inflated view and sets its adapter,
 * animation and page scaling, so the pager must exist in the layout by the time the second
 * callback runs.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.gigamole.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import com.solritra.nppmoneytransfer.adapter.HomeMenuAdapter;

public class BannerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.fragment_horizontal, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HorizontalInfiniteCycleViewPager hicvp =
                (HorizontalInfiniteCycleViewPager) view.findViewById(IdRes.hicvp);

        hicvp.setAdapter(new HomeMenuAdapter(getContext()));

        // Page snaps take 300 ms and use the platform overshoot interpolator, so a page slightly
        // passes its resting place before settling.
        hicvp.setScrollDuration(300);
        hicvp.setInterpolator(
                AnimationUtils.loadInterpolator(
                        getContext(),
                        android.R.anim.overshoot_interpolator
                )
        );

        hicvp.setMediumScaled(false);
        hicvp.setMaxPageScale(0.8F);
        hicvp.setMinPageScale(0.5F);
        hicvp.setCenterPageScaleOffset(30.0F);
        hicvp.setMinPageScaleOffset(5.0F);

        hicvp.setOnInfiniteCyclePageTransformListener(
                new OnInfiniteCyclePageTransformListener() {
                    @Override
                    public void onPreTransform(View view, float position) {

                    }

                    @Override
                    public void onPostTransform(View view, float position) {

                    }
                }
        );
    }
}
