/*
 * A RoundedImageView that always derives its height from the width it is offered and ignores the
 * height spec, keeping a 410:370 shape.
 */
package com.fenvirix.good.recipes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class HomeImageView extends com.makeramen.roundedimageview.RoundedImageView {
    public HomeImageView(@NotNull Context context, @NotNull AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height follows the width at a 410:370 ratio.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Float math, then truncation: width 300 gives 300*370/410 = 270.7, measured as 270.
        int height = (int) ((float) width * 370.0F / 410.0F);
        this.setMeasuredDimension(width, height);
    }
}
