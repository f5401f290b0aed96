/*
 * Shows one recipe Category as a section of a sectioned RecyclerView: one header row with the
 * category's type, and one row per Recipe in its list. Each row gets the recipe's name, a "<count>
 * recipes" label and an image loaded through Glide. The image URL is built from the recipe's image
 * string, and ic_no_image is used when that string is empty. A tap on a row goes to the
 * ItemClickListener as the row's position within this section. A null category or null list gives
 * a section with no item rows.
 */
package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.custom.HomeImageView;
import com.fenvirix.good.recipes.custom.ItemClickListener;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.model.Category;
import com.fenvirix.good.recipes.model.Recipe;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.text.StringsKt;

public final class CategoryAdapter extends Section {
    private final ItemClickListener listener;
    /**
     * May be null. Every binding method re-reads this.category and its list, and treats null at
     * any level as absent rather than failing.
     */
    private final Category category;
    private final RequestOptions requestOptions;
    /**
     * Gives the context for Glide.with, so image loads follow this activity's lifecycle, and for
     * reading the image base from PrefsManager.
     */
    private final Activity mActivity;

    /**
     * row_category goes to the constructor and row_category_header to headerResourceId; build() of the result is
     * passed to the superclass.
     */
    private static SectionParameters.Builder createLayoutBuilder() {
        SectionParameters.Builder builder = new SectionParameters.Builder(R.layout.row_category);
        builder.headerResourceId(R.layout.row_category_header);
        return builder;
    }

    /**
     * Each row's click handler reads this at tap time; the listener is not captured when the row
     * is bound.
     */
    @NotNull
    public final ItemClickListener getListener() {
        return this.listener;
    }

    /**
     * Counts rows as the size of the category's recipe list. With a null category or null list it
     * returns 0, so the section has no item rows to bind.
     */
    @Override
    public int getContentItemsTotal() {
        Category category = this.category;
        List<Recipe> recipes;
        Integer size;
        if (category != null && (recipes = category.getList()) != null) {
            size = recipes.size();
        } else {
            size = 0;
        }

        return size;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(@NotNull View view) {

        return new ItemViewHolder(view);
    }

    /**
     * Header and item rows both use ItemViewHolder, which keeps only itemView, so the bind methods
     * look up their child views by id on every bind.
     */
    @NotNull
    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(@NotNull View view) {

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(@NotNull RecyclerView.ViewHolder holder) {

        // Writes the category type into tvHeader. If the row has no tvHeader, the header is left
        // unbound, and a null category sets null text.
        View itemView = holder.itemView;
        if (itemView != null) {
            TextView header = (TextView) itemView.findViewById(ViewIds.tvHeader);
            if (header != null) {
                Category category = this.category;
                header.setText(category != null ? category.getType() : null);
            }
        }

    }

    @Override
    public void onBindItemViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {

        // position counts from 0 within this section, so it indexes the category's recipe list
        // directly. Each field below fetches the recipe at position again from this.category
        // instead of reusing recipe.
        String imagePath = null;
        Category category = this.category;
        List<Recipe> recipes;
        Recipe recipe;
        if (category != null && (recipes = category.getList()) != null) {
            recipe = recipes.get(position);
        } else {
            recipe = null;
        }

        // When no recipe is found, the name, count and image views keep whatever they showed
        // before; only the click listener below is set.
        if (recipe != null) {
            TextView tvName = (TextView) holder.itemView.findViewById(ViewIds.tvName);
            Category nameCategory = this.category;
            List<Recipe> nameRecipes;
            Recipe nameRecipe;
            String name;
            // A null name at any step of the chain shows as an empty string.
            if (nameCategory == null || (nameRecipes = nameCategory.getList()) == null
                    || (nameRecipe = nameRecipes.get(position)) == null || (name = nameRecipe.getName()) == null) {
                name = "";
            }
            tvName.setText(name);

            TextView tvCount = (TextView) holder.itemView.findViewById(ViewIds.tvCount);
            Category countCategory = this.category;
            List<Recipe> countRecipes;
            Recipe countRecipe;
            String count;
            if (countCategory != null && (countRecipes = countCategory.getList()) != null
                    && (countRecipe = countRecipes.get(position)) != null) {
                count = countRecipe.getCount();
            } else {
                count = null;
            }
            // The count string is used as is before the suffix, so a count of "12" reads "12
            // recipes".
            tvCount.setText(count + " recipes");

            Category imageCategory = this.category;
            List<Recipe> imageRecipes;
            Recipe imageRecipe;
            String image;
            if (imageCategory != null && (imageRecipes = imageCategory.getList()) != null
                    && (imageRecipe = imageRecipes.get(position)) != null) {
                image = imageRecipe.getImage();
            } else {
                image = null;
            }

            RequestBuilder request;
            // A null or zero-length image string goes straight to the ic_no_image drawable, with
            // no URL work.
            if (image == null || image.length() == 0) {
                RequestManager requestManager = Glide.with(this.mActivity);
                // Each branch applies the shared requestOptions through applyDefaultRequestOptions before the request is
                // built.
                requestManager.applyDefaultRequestOptions(this.requestOptions);
                request = requestManager.load(R.drawable.ic_no_image);
            } else {
                Category httpCategory = this.category;
                List<Recipe> httpRecipes;
                Recipe httpRecipe;
                String httpImage;
                Boolean isHttpUrl;
                if (httpCategory != null && (httpRecipes = httpCategory.getList()) != null
                        && (httpRecipe = httpRecipes.get(position)) != null && (httpImage = httpRecipe.getImage()) != null) {
                    isHttpUrl = StringsKt.startsWith(httpImage, "http", false);
                } else {
                    isHttpUrl = null;
                }

                RequestManager requestManager;
                StringBuilder url;
                if (isHttpUrl) {
                    // Full URL, used as is.
                    requestManager = Glide.with(this.mActivity);
                    requestManager.applyDefaultRequestOptions(this.requestOptions);
                    url = new StringBuilder();
                    // An empty prefix keeps the path unchanged, so all three branches share the
                    // append below.
                    url.append("");
                    Category pathCategory = this.category;
                    if (pathCategory != null) {
                        List<Recipe> pathRecipes = pathCategory.getList();
                        if (pathRecipes != null) {
                            Recipe pathRecipe = pathRecipes.get(position);
                            if (pathRecipe != null) {
                                imagePath = pathRecipe.getImage();
                            }
                        }
                    }
                } else {
                    Category wwwCategory = this.category;
                    List<Recipe> wwwRecipes;
                    Recipe wwwRecipe;
                    String wwwImage;
                    Boolean hasWww;
                    if (wwwCategory != null && (wwwRecipes = wwwCategory.getList()) != null
                            && (wwwRecipe = wwwRecipes.get(position)) != null && (wwwImage = wwwRecipe.getImage()) != null) {
                        hasWww = StringsKt.contains(wwwImage, "www.", false);
                    } else {
                        hasWww = null;
                    }

                    if (hasWww) {
                        // Host without scheme: prefix "https:".
                        requestManager = Glide.with(this.mActivity);
                        requestManager.applyDefaultRequestOptions(this.requestOptions);
                        url = new StringBuilder();
                        url.append("https:");
                        Category pathCategory = this.category;
                        if (pathCategory != null) {
                            List<Recipe> pathRecipes = pathCategory.getList();
                            if (pathRecipes != null) {
                                Recipe pathRecipe = pathRecipes.get(position);
                                if (pathRecipe != null) {
                                    imagePath = pathRecipe.getImage();
                                }
                            }
                        }
                    } else {
                        // Relative path: prefix the base stored in preferences.
                        requestManager = Glide.with(this.mActivity);
                        requestManager.applyDefaultRequestOptions(this.requestOptions);
                        url = new StringBuilder();
                        PrefsManager prefsManager = PrefsManager.INSTANCE;
                        // The stored base is prepended with no separator inserted, so base "B/"
                        // and path "img/a.jpg" give "B/img/a.jpg". The base must carry any slash
                        // the path lacks.
                        url.append(prefsManager.getString(this.mActivity, prefsManager.getAbiNguonKey()));
                        Category pathCategory = this.category;
                        if (pathCategory != null) {
                            List<Recipe> pathRecipes = pathCategory.getList();
                            if (pathRecipes != null) {
                                Recipe pathRecipe = pathRecipes.get(position);
                                if (pathRecipe != null) {
                                    imagePath = pathRecipe.getImage();
                                }
                            }
                        }
                    }
                }

                // Each branch has put its prefix in url and copied the recipe's image into
                // imagePath; joining them here gives the string Glide loads.
                request = requestManager.load(url.append(imagePath).toString());
            }

            // Both the fallback drawable and the URL load end here, targeting imvCategory, a
            // HomeImageView that sets its own height from its width.
            request.into((HomeImageView) holder.itemView.findViewById(ViewIds.imvCategory));
        }

        // Set on every bind, even when no recipe was found. It replaces the listener from the
        // holder's previous binding and reports the position captured at this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CategoryAdapter.this.getListener().onItemClick(position);
            }
        });

    }

    public CategoryAdapter(@NotNull Activity mActivity, @Nullable Category category, @NotNull ItemClickListener customAdapterListener) {
        // The row and header layouts reach Section through super(), which Java runs before the
        // fields below are assigned.
        super(createLayoutBuilder().build());
        this.mActivity = mActivity;
        this.category = category;
        this.listener = customAdapterListener;
        // placeholder and error both receive ic_no_image; this one options object is reused for every request
        // from this adapter.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image);
    }
}
