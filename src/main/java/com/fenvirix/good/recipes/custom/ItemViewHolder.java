/*
 * A bare ViewHolder that keeps only itemView; binders find child views by id themselves.
 */
package com.fenvirix.good.recipes.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public ItemViewHolder(@NotNull View itemView) {
        super(itemView);
    }
}
