/*
 * Stand-in for the SectionedRecyclerViewAdapter library, which no registry here serves: only the
 * members this app calls.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A RecyclerView adapter that lays its {@link Section}s one after another, in the order they were
 * added.
 *
 * <p>Each section added gets its own block of {@link #VIEW_TYPE_QTY} view types, so holders are
 * always made from the right section's layouts: the view type of a position is that block's
 * first value plus {@link #VIEW_TYPE_HEADER}, {@link #VIEW_TYPE_FOOTER} or
 * {@link #VIEW_TYPE_ITEM_LOADED}. Blocks are never handed out twice, not even after
 * {@link #removeAllSections()}, so a recycled holder never meets a section with other layouts.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    /**
     * The library also has loading, failed and empty row kinds, each with its own view type, so
     * its blocks are wider than the three used here.
     */
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    /** How many view types each section takes. */
    public static final int VIEW_TYPE_QTY = 3;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final Map<String, Integer> viewTypeBases = new HashMap<>();
    private final Map<Integer, Section> sectionsByViewTypeBase = new HashMap<>();
    private int nextViewTypeBase = 0;

    public SectionedRecyclerViewAdapter() {
    }

    /** Adds a section at the end under a new random tag, and returns that tag. */
    public String addSection(Section section) {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /**
     * Adds a section at the end under {@code tag}, and returns the tag. A section already added
     * under the same tag is replaced, keeping its place.
     */
    public String addSection(String tag, Section section) {
        sections.put(tag, section);
        Integer replacedBase = viewTypeBases.get(tag);
        if (replacedBase != null) {
            sectionsByViewTypeBase.remove(replacedBase);
        }
        int base = nextViewTypeBase;
        nextViewTypeBase += VIEW_TYPE_QTY;
        viewTypeBases.put(tag, base);
        sectionsByViewTypeBase.put(base, section);
        return tag;
    }

    /** Removes every section. */
    public void removeAllSections() {
        sections.clear();
        viewTypeBases.clear();
        sectionsByViewTypeBase.clear();
    }

    /** Positions of all sections: for each, its header, items and footer. */
    @Override
    public int getItemCount() {
        int count = 0;
        // Every section counts here; the library leaves out sections that are set not visible.
        for (Section section : sections.values()) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        Located located = locate(position);
        return located.viewTypeBase + located.type;
    }

    /**
     * The kind of row at {@code position}, whichever section it is in: {@link #VIEW_TYPE_HEADER},
     * {@link #VIEW_TYPE_FOOTER} or {@link #VIEW_TYPE_ITEM_LOADED}.
     */
    public int getSectionItemViewType(int position) {
        return locate(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int type = viewType % VIEW_TYPE_QTY;
        Section section = sectionsByViewTypeBase.get(viewType - type);
        if (section == null) {
            throw new IllegalArgumentException("No section has view type " + viewType);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(
                        inflater.inflate(section.getHeaderResourceId(), parent, false));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(
                        inflater.inflate(section.getFooterResourceId(), parent, false));
            default:
                return section.getItemViewHolder(
                        inflater.inflate(section.getItemResourceId(), parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Located located = locate(position);
        switch (located.type) {
            case VIEW_TYPE_HEADER:
                located.section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                located.section.onBindFooterViewHolder(holder);
                break;
            default:
                located.section.onBindItemViewHolder(holder, located.positionInSection);
                break;
        }
    }

    /** Finds the section, the kind of row and the item index at an adapter position. */
    private Located locate(int position) {
        if (position >= 0) {
            int start = 0;
            for (Map.Entry<String, Section> entry : sections.entrySet()) {
                Section section = entry.getValue();
                int base = viewTypeBases.get(entry.getKey());
                int total = section.getSectionItemsTotal();
                if (position < start + total) {
                    int offset = position - start;
                    if (section.hasHeader()) {
                        if (offset == 0) {
                            return new Located(section, base, VIEW_TYPE_HEADER, -1);
                        }
                        offset--;
                    }
                    if (offset < section.getContentItemsTotal()) {
                        return new Located(section, base, VIEW_TYPE_ITEM_LOADED, offset);
                    }
                    return new Located(section, base, VIEW_TYPE_FOOTER, -1);
                }
                start += total;
            }
        }
        throw new IndexOutOfBoundsException("Invalid position " + position + ", item count " + getItemCount());
    }

    /** A position resolved to its section. */
    private static final class Located {

        final Section section;
        /** The first view type of the section's block. */
        final int viewTypeBase;
        final int type;
        /** The item index within the section, for an item row; -1 for a header or footer. */
        final int positionInSection;

        Located(Section section, int viewTypeBase, int type, int positionInSection) {
            this.section = section;
            this.viewTypeBase = viewTypeBase;
            this.type = type;
            this.positionInSection = positionInSection;
        }
    }
}
