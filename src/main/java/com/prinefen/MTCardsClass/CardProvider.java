/*
 * Gives CardShadowTransformer the card count, the card views by position and the base elevation.
 */
package com.prinefen.MTCardsClass;

import androidx.cardview.widget.CardView;

public interface CardProvider {
    int getCount();
    CardView getCardView(int position);
    float getBaseElevation();
}
