/*
 * Stand-in for the SectionedRecyclerViewAdapter library, which no registry here serves: only the
 * members this app calls.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a {@link SectionedRecyclerViewAdapter}: an optional header, then
 * {@link #getContentItemsTotal()} items, then an optional footer. Whether there is a header or a
 * footer follows from the {@link SectionParameters} given to the constructor.
 */
public abstract class Section {

    private final int itemResourceId;
    private final Integer headerResourceId;
    private final Integer footerResourceId;

    public Section(SectionParameters sectionParameters) {
        itemResourceId = sectionParameters.getItemResourceId();
        headerResourceId = sectionParameters.getHeaderResourceId();
        footerResourceId = sectionParameters.getFooterResourceId();
    }

    /** The number of items in this section, not counting its header and footer. */
    public abstract int getContentItemsTotal();

    /** Makes the holder of an item from a view inflated from the item layout. */
    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /** Binds the item at {@code position}, counted from 0 within this section's items. */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Makes the holder of the header from a view inflated from the header layout. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // The library's defaults for header and footer holders throw UnsupportedOperationException
        // when that layout is set but the method is not overridden; this stub returns a plain
        // holder instead.
        return new PlainViewHolder(view);
    }

    /** Binds the header. Does nothing unless overridden. */
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    /** Makes the holder of the footer from a view inflated from the footer layout. */
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new PlainViewHolder(view);
    }

    /** Binds the footer. Does nothing unless overridden. */
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    /** The header layout, or null when this section has no header. */
    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    /** The footer layout, or null when this section has no footer. */
    public final Integer getFooterResourceId() {
        return footerResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    public final boolean hasFooter() {
        return footerResourceId != null;
    }

    /** The positions this section takes: its header, its items and its footer. */
    public final int getSectionItemsTotal() {
        // In the loading, failed or empty states, the library's count puts a single row in place
        // of the items; this stub has only the loaded state.
        return (hasHeader() ? 1 : 0) + getContentItemsTotal() + (hasFooter() ? 1 : 0);
    }

    /** The holder made for a header or footer whose section does not make its own. */
    private static final class PlainViewHolder extends RecyclerView.ViewHolder {

        PlainViewHolder(View view) {
            super(view);
        }
    }
}
