/*
 * Animates ViewPager cards during a swipe: the outgoing card's elevation, and optionally its
 * scale, shrinks while the incoming card's grows. The constructor registers the object with the
 * pager. Each onPageScrolled call then asks the CardProvider for the base elevation, the page
 * count and the two affected CardViews. The swipe direction is inferred by comparing with the
 * offset stored in lastOffset, so the calls must arrive in scroll order.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardElevationListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    /**
     * Offset from the previous onPageScrolled call. It starts at 0, so the first call is treated
     * as a forward swipe.
     */
    private float lastOffset;
    /**
     * False by default; cards are scaled only when this is true.
     */
    private boolean scaleEnabled;
    private CardProvider cardProvider;

    public CardElevationListener(ViewPager viewPager, CardProvider cardProvider) {
        viewPager.addOnPageChangeListener(this);
        this.cardProvider = cardProvider;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int realCurrentPosition;
        int nextPosition;
        float baseElevation = cardProvider.getBaseElevation();
        float realOffset;
        // position is the page to the left of the visible gap, so a falling offset means the user
        // is moving back toward that page.
        boolean goingLeft = lastOffset > positionOffset;

        // Example: the offset drops from 0.6 to 0.4 at position 1. That gives current card 2, next
        // card 1 and realOffset 0.6, meaning the swipe is 60% of the way to page 1.
        if (goingLeft) {
            realCurrentPosition = position + 1;
            nextPosition = position;
            realOffset = 1 - positionOffset;
        } else {
            nextPosition = position + 1;
            realCurrentPosition = position;
            realOffset = positionOffset;
        }

        // Avoid crash on overscroll
        if (nextPosition > cardProvider.getCount() - 1
                || realCurrentPosition > cardProvider.getCount() - 1) {
            return;
        }

        // Elevation runs from 8×base at realOffset 0 down to base at realOffset 1. For example,
        // base 2 and realOffset 0.25 give 2 + 2·7·0.75 = 12.5, and a scale of 1 + 0.1·0.75 = 1.075
        // when scaling is enabled.
        CardView currentCard = cardProvider.getCardView(realCurrentPosition);

        if (currentCard != null) {
            if (scaleEnabled) {
                currentCard.setScaleX((float) (1 + 0.1 * (1 - realOffset)));
                currentCard.setScaleY((float) (1 + 0.1 * (1 - realOffset)));
            }
            currentCard.setCardElevation((baseElevation + baseElevation
                    * 7 * (1 - realOffset)));
        }

        // The incoming card mirrors the outgoing one: with the same numbers it gets 2 + 2·7·0.25 =
        // 5.5, so the two elevations always sum to 9×base.
        CardView nextCard = cardProvider.getCardView(nextPosition);

        // The next (or previous) card may already be destroyed or not yet created.
        if (nextCard != null) {
            if (scaleEnabled) {
                nextCard.setScaleX((float) (1 + 0.1 * (realOffset)));
                nextCard.setScaleY((float) (1 + 0.1 * (realOffset)));
            }
            nextCard.setCardElevation((baseElevation + baseElevation
                    * 7 * (realOffset)));
        }

        // Stored after both cards are updated, so the next call can compare against it.
        lastOffset = positionOffset;
    }

    /**
     * The remaining listener and transformer hooks do nothing; all animation happens in
     * onPageScrolled.
     */
    @Override
    public void onPageSelected(int i) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void transformPage(View page, float position) {

    }
}
