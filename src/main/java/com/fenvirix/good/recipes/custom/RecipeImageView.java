/*
 * A plain AppCompatImageView, without rounded corners, sized like HomeImageView: it keeps the
 * offered width and derives the height from it, whatever the height spec says.
 */
package com.fenvirix.good.recipes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import org.jetbrains.annotations.NotNull;

public final class RecipeImageView extends AppCompatImageView {
    public RecipeImageView(@NotNull Context context, @NotNull AttributeSet attributeSet) {

        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Height follows the width at a 410:370 ratio.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Width 205 gives 205*370/410 = 185 exactly; any fraction would be truncated.
        int height = (int) ((float) width * 370.0F / 410.0F);
        this.setMeasuredDimension(width, height);
    }
}
