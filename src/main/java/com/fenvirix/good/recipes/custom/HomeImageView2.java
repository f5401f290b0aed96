/*
 * A RoundedImageView that keeps the height it is offered and derives the width from it, ignoring
 * the width spec; it is the inverse of HomeImageView.
 */
package com.fenvirix.good.recipes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class HomeImageView2 extends com.makeramen.roundedimageview.RoundedImageView {
    public HomeImageView2(@NotNull Context context, @NotNull AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Width follows the height at a 410:370 ratio.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Truncated: height 100 gives 100*410/370 = 110.8, measured as 110.
        int width = (int) ((float) height * 410.0F / 370.0F);
        this.setMeasuredDimension(width, height);
    }
}
