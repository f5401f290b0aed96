/*
 * A RelativeLayout that draws its contents scaled by a single factor around its own center. The
 * starting factor comes from AppConstants.getFullScale(), and setScaleBoth replaces it.
 */
package com.fenvirix.good.recipes.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.fenvirix.good.recipes.prefs.AppConstants;

import org.jetbrains.annotations.NotNull;

public final class CaroselLinearLayout extends RelativeLayout {
    private float scaleFactor;

    public CaroselLinearLayout(@NotNull Context context, @NotNull AttributeSet attributeSet) {

        super(context, attributeSet);
        this.scaleFactor = AppConstants.INSTANCE.getFullScale();
    }

    @Override
    protected void onDraw(@NotNull Canvas canvas) {

        int width = this.getWidth();
        int height = this.getHeight();
        // Scale the whole layout around its center.
        canvas.scale(this.scaleFactor, this.scaleFactor, (float) (width / 2), (float) (height / 2));
        super.onDraw(canvas);
    }


    public final void setScaleBoth(float scaleBoth) {
        this.scaleFactor = scaleBoth;
        // invalidate() schedules a new draw, so the new factor takes effect on the next frame.
        this.invalidate();
    }

}
