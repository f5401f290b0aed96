/*
 * A RecyclerView scroll listener that turns each onScrolled call into edge and direction hooks.
 * All hooks are empty by default, so subclasses override only the ones they need.
 */
package com.fenvirix.good.recipes.custom;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {

        // canScrollVertically(-1) returning false means the list is at its top. Top is checked
        // first, so a list too short to scroll reports only onReachedTop.
        if (!recyclerView.canScrollVertically(-1)) {
            this.onReachedTop();
        } else if (!recyclerView.canScrollVertically(1)) {
            this.onReachedBottom();
        }

        if (dy < 0) {
            this.onScrolledUp(dy);
        } else if (dy > 0) {
            this.onScrolledDown(dy);
        }

        // Called for every scroll event, including dy == 0, after any direction hook.
        this.onScrollChanged(dy);
    }

    public void onReachedBottom() {
    }

    public void onReachedTop() {
    }

    public void onScrolledUp(int dy) {
    }

    public void onScrolledDown(int dy) {
    }

    public void onScrollChanged(int dy) {
    }

}
