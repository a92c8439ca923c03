/*
 * Supplies CardElevationListener with the page count, the resting card elevation and the CardView
 * at a position. That CardView may be null when its page is not currently created.
 */
package com.solritra.nppmoneytransfer.NPPMTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardProvider {

    float getBaseElevation();

    CardView getCardView(int position);

    int getCount();
}
