/*
 * Raises the elevation of the card being scrolled toward and lowers the one being left. It reads
 * the cards and the base elevation from a CardProvider and listens to ViewPager scroll events,
 * registering itself as a listener in the constructor.
 */
package com.prinefen.MTCardsClass;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

public class CardShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer
{
    private CardProvider adapter;
    private float lastOffset;
    private boolean scaleEnabled;
    /**
     * A card in full focus reaches base × 8; CardPagerAdapter uses the same factor for the maximum
     * elevation.
     */
    static final int MAX_ELEVATION_FACTOR = 8;

    public CardShadowTransformer(ViewPager viewPager, CardProvider adapter) {
        viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float realCurrentPosition, nextPosition;
        /*some magic for handling both transition ways*/

        float baseElevation = adapter.getBaseElevation();
        final float rawOffset = positionOffset;
        realCurrentPosition = position;
        nextPosition = position + 1;
        double zoomFactor = 0.1;

        // A falling offset means the swipe is going back, so the two positions swap roles and the
        // offset is inverted. That keeps positionOffset as progress toward the card that is
        // leaving focus.
        if (lastOffset > positionOffset) {//scrolling left to right
            realCurrentPosition = position + 1;
            nextPosition = position;
            positionOffset = 1 - positionOffset;
        }

        // Past the last card there is no neighbour to pair with, so nothing changes.
        if (nextPosition > adapter.getCount() - 1
                || realCurrentPosition > adapter.getCount() - 1) {
            return;
        }

        CardView currentCard = adapter.getCardView((int)realCurrentPosition);

        if (currentCard != null) {
            if (scaleEnabled) {
                currentCard.setScaleX((float) (1 + zoomFactor * (1 - positionOffset)));
                currentCard.setScaleY((float) (1 + zoomFactor * (1 - positionOffset)));
            }
            // Elevation is interpolated linearly: with base 2 and offset 0.25, the current card
            // gets 2 + 2×7×0.75 = 12.5 and the next card 2 + 2×7×0.25 = 5.5.
            currentCard.setCardElevation((baseElevation + baseElevation
                    * (MAX_ELEVATION_FACTOR - 1) * (1 - positionOffset)));
        }

        CardView nextCard = adapter.getCardView((int)nextPosition);

        if (nextCard != null) {
            if (scaleEnabled) {
                nextCard.setScaleX((float) (1 + zoomFactor * positionOffset));
                nextCard.setScaleY((float) (1 + zoomFactor * positionOffset));
            }
            nextCard.setCardElevation((baseElevation + baseElevation
                    * (MAX_ELEVATION_FACTOR - 1) * (positionOffset)));
        }

        // Stores the unflipped offset so the next call compares raw offsets when it detects
        // direction.
        lastOffset = rawOffset;

    }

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
