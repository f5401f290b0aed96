/*
 * Renders one Category as a section of the sectioned RecyclerView adapter library. The section has
 * a header with the title, the total count and a collapse icon, then the category's recipes as
 * checkable rows, then a footer with a show-more toggle. All row counts and icons are worked out
 * from the category's expand and showMore flags at bind time. The adapter never changes those
 * flags or the selection itself. Each tap is passed on to the RecipeActionListener, which must
 * update the Category and have the section rebound before the change shows. Header, item and
 * footer all use the plain ItemViewHolder and find their views by id.
 */
package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.custom.RecipeActionListener;
import com.fenvirix.good.recipes.model.Category;
import com.fenvirix.good.recipes.model.Recipe;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter for one category section: a row_filter row per shown recipe between a row_filter_header
 * header and a row_filter_footer footer.
 */
public final class FilterCategoryAdapter extends Section {

    /**
     * The category is held by reference, so changes the listener makes to its list or flags are
     * seen on the next count or bind.
     */
    private final Category category;

    /**
     * Only the constructor assigns listener. Every click handler still reads it through
     * getListener and skips the call when it is null.
     */
    private RecipeActionListener listener;

    private final Activity activity;

    /**
     * The builder is made in a static helper because Java allows no statements before the super
     * call; the fields are assigned only after it returns.
     */
    public FilterCategoryAdapter(Activity mActivity, Category category, RecipeActionListener customAdapterListener) {
        // The built SectionParameters fix which three layouts the section inflates; the ViewHolder
        // factories below wrap each inflated view.
        super(createBuilder(mActivity, customAdapterListener).build());
        activity = mActivity;
        this.category = category;
        listener = customAdapterListener;
    }

    // Checks the arguments and prepares the section layouts before the super call.
    private static SectionParameters.Builder createBuilder(Activity mActivity, RecipeActionListener customAdapterListener) {
        // A null activity or listener makes these checks throw before the section is built.
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        Intrinsics.checkParameterIsNotNull(customAdapterListener, "customAdapterListener");
        // row_filter is the layout for each recipe row; the header and footer layouts are added to
        // the same builder.
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.row_filter);
        builder.headerResourceId(R.layout.row_filter_header);
        builder.footerResourceId(R.layout.row_filter_footer);
        return builder;
    }

    public final RecipeActionListener getListener() {
        return this.listener;
    }

    public final Category getCategory() {
        return this.category;
    }

    @Override
    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The footer, item and header holders are all ItemViewHolder, so each bind method finds
        // its views by id on itemView.
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        return new ItemViewHolder(view);
    }

    @Override
    public int getContentItemsTotal() {
        // A missing category or recipe list yields no rows.
        if (category == null || category.getList() == null) {
            return 0;
        }
        // While the category's expand flag is set, no recipe rows are reported at all.
        if (category.getExpand()) {
            // Example: an expanded category with 10 recipes reports 0 rows, so only the header and
            // footer are bound.
            return 0;
        }
        // Example with 5 recipes: 3 rows while showMore is off, 5 while it is on. The count never
        // exceeds the list size, so row positions stay valid indexes into the full list.
        boolean showingMore = category.getShowMore();
        List<Recipe> recipes = category.getList();
        // The list is read again here; if it became null between the reads, throw null raises a
        // NullPointerException.
        if (recipes == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (!showingMore) {
            // Collapsed sections show at most three recipes.
            return Math.min(3, recipes.size());
        }
        return recipes.size();
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        View itemView = holder.itemView;
        if (itemView != null) {
            TextView header = (TextView) itemView.findViewById(ViewIds.tvHeader);
            if (header != null) {
                String title = category != null ? category.getTitle() : null;
                List<Recipe> recipes = category != null ? category.getList() : null;
                // With a null list the count is null, so the bracketed part reads "(null)".
                Integer count = recipes != null ? recipes.size() : null;
                // Example: title "Soups" with 5 recipes gives "Soups(5)" even while only 3 rows
                // show, because the count is the list size and not getContentItemsTotal.
                // stringPlus renders a null title as "null".
                header.setText(Intrinsics.stringPlus(title, "(" + count + ")"));
            }
        }

        // A null category ends binding in a throw, so the header needs a non-null category.
        Boolean expand = category != null ? category.getExpand() : null;
        if (expand == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        // The expanded state shows ic_cong and the collapsed state shows ic_tru.
        RequestBuilder<Drawable> request;
        if (expand) {
            request = Glide.with(activity).load(R.drawable.ic_cong);
        } else {
            request = Glide.with(activity).load(R.drawable.ic_tru);
        }
        ImageView collapse = null;
        if (holder.itemView != null) {
            // The icon is loaded into imvCollapse, and the same view is looked up again below to
            // receive the click handler.
            collapse = (ImageView) holder.itemView.findViewById(ViewIds.imvCollapse);
        }
        request.into(collapse);

        View collapseParent = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(collapseParent, "holder.itemView");
        ((ImageView) collapseParent.findViewById(ViewIds.imvCollapse)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeActionListener actionListener = getListener();
                if (actionListener != null) {
                    // The category is passed on as it is. Showing or hiding rows depends on the
                    // listener changing its expand flag and the section being rebound.
                    actionListener.onCollapseClick(getCategory());
                }
            }
        });
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        TextView name = (TextView) itemView.findViewById(ViewIds.tvName);
        Intrinsics.checkExpressionValueIsNotNull(name, "holder.itemView.tvName");
        List<Recipe> recipes = category != null ? category.getList() : null;
        // The position indexes the full list, not a trimmed copy.
        Recipe recipe = recipes != null ? recipes.get(position) : null;
        // A null name goes to setText as null, which a TextView shows as empty text.
        name.setText(recipe != null ? recipe.getName() : null);

        // A null recipe or a null select flag ends in a throw, so every shown recipe must carry a
        // selection state.
        Boolean selected = recipe != null ? recipe.getSelect() : null;
        if (selected == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        RequestBuilder<Drawable> request;
        if (selected) {
            request = Glide.with(activity).load(R.drawable.ic_checked);
        } else {
            request = Glide.with(activity).load(R.drawable.ic_uncheck);
        }
        View checkParent = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(checkParent, "holder.itemView");
        // ic_checked or ic_uncheck is chosen only from the select flag, so a rebound row shows
        // whatever the listener last stored in the recipe.
        request.into((ImageView) checkParent.findViewById(ViewIds.imvCheck));

        View clickParent = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(clickParent, "holder.itemView");
        ((ImageView) clickParent.findViewById(ViewIds.imvCheck)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecipeActionListener actionListener = getListener();
                if (actionListener != null) {
                    Category current = getCategory();
                    List<Recipe> currentRecipes;
                    Recipe clicked;
                    if (current != null && (currentRecipes = current.getList()) != null) {
                        // The recipe is read again at tap time, using the position captured at
                        // bind. If the list was replaced or reordered since then, the recipe now
                        // at that index is reported.
                        clicked = currentRecipes.get(position);
                    } else {
                        clicked = null;
                    }
                    // onRecipeSelected may receive null when the category or its list is null at
                    // tap time.
                    actionListener.onRecipeSelected(clicked);
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
        TextView showMore = null;
        // A null holder or itemView leaves showMore null, and every later step on the toggle is
        // then skipped.
        if (holder != null && holder.itemView != null) {
            showMore = (TextView) holder.itemView.findViewById(ViewIds.tvShowMore);
        }

        // The toggle is only shown for collapsed sections with more than three recipes.
        boolean toggleShown = false;
        // The footer rule matches getContentItemsTotal: the toggle appears exactly when that
        // method gives different counts for showMore on and off.
        if (category != null && category.getList() != null) {
            List<Recipe> recipes = category.getList();
            if (recipes == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Example: a non-expanded category with 4 recipes shows the toggle, and one with 3
            // does not.
            if (recipes.size() > 3 && !category.getExpand()) {
                if (showMore != null) {
                    showMore.setVisibility(View.VISIBLE);
                }
                boolean showingMore = category.getShowMore();
                if (showMore != null) {
                    if (!showingMore) {
                        // The label names the next action: "show more" while rows are capped at
                        // three.
                        showMore.setText(activity.getString(R.string.title_showmore));
                    } else {
                        showMore.setText(activity.getString(R.string.title_showless));
                    }
                }
                // toggleShown records that this branch made the view visible, so the hide step
                // below is skipped.
                toggleShown = true;
            }
        }
        // A view made visible before keeps that state unless it is hidden here.
        if (!toggleShown && showMore != null) {
            showMore.setVisibility(View.GONE);
        }

        if (showMore != null) {
            // The handler is attached even when the toggle is GONE. A GONE view takes no taps, so
            // the handler only fires while the toggle is shown.
            showMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecipeActionListener actionListener = getListener();
                    if (actionListener != null) {
                        // The tap hands the category to onShowMoreClick.
                        actionListener.onShowMoreClick(getCategory());
                    }
                }
            });
        }
    }

}
