/*
 * A full-size loading overlay. On construction it inflates loading_dialog into itself, plays the
 * ic_loading.gif asset through Glide in imvLoading, and gives loadingFull a do-nothing click
 * listener. Child views are found through a lazily built id-to-view map, and the constructor uses
 * it only after inflation has added the children.
 */
package com.fenvirix.good.recipes.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public final class LoadingDialog extends RelativeLayout {

    private HashMap viewCache;

    public LoadingDialog(@NotNull Context context, @Nullable AttributeSet attributeSet) {
        // Passes defStyleAttr 0, so both constructors inflate and set up the overlay.
        this(context, attributeSet, 0);
    }

    public LoadingDialog(@NotNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.loading_dialog, this, true);
        Glide.with(context).load("file:///android_asset/images/ic_loading.gif").into((ImageView) this.findCachedViewById(ViewIds.imvLoading));
        ((RelativeLayout) this.findCachedViewById(ViewIds.loadingFull)).setOnClickListener(new ClickListener());
    }

    /**
     * Looks up a child once and caches it by id. A null result is stored too, but since a null
     * from the map counts as a miss, that id is looked up again on the next call.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    // Consumes taps so they do not reach the views behind the loading overlay.
    public static final class ClickListener implements View.OnClickListener {
        ClickListener() {
        }

        @Override
        public void onClick(View v) {
        }

    }

}
