/*
 * Stand-in for the SectionedRecyclerViewAdapter library, which no registry here serves: only the
 * members this app calls.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/**
 * The layouts of a {@link Section}: the item layout, and optionally a header and a footer layout.
 * A section has a header (footer) exactly when a header (footer) layout is given.
 */
public final class SectionParameters {

    private final int itemResourceId;
    private final Integer headerResourceId;
    private final Integer footerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
    }

    public int getItemResourceId() {
        return itemResourceId;
    }

    /** The header layout, or null when the section has no header. */
    public Integer getHeaderResourceId() {
        return headerResourceId;
    }

    /** The footer layout, or null when the section has no footer. */
    public Integer getFooterResourceId() {
        return footerResourceId;
    }

    /** Builds {@link SectionParameters}; each setter returns this builder. */
    public static final class Builder {

        private final int itemResourceId;
        private Integer headerResourceId;
        private Integer footerResourceId;

        public Builder(int itemResourceId) {
            this.itemResourceId = itemResourceId;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
