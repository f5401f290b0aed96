package com.fenvirix.good.recipes.custom;

import com.fenvirix.good.recipes.model.Category;
import com.fenvirix.good.recipes.model.Recipe;

import org.jetbrains.annotations.NotNull;

/**
 * Recipe selection and a category's collapse and show-more taps; arguments are never null.
 */
public interface RecipeActionListener {
    void onRecipeSelected(@NotNull Recipe recipe);

    void onCollapseClick(@NotNull Category category);

    void onShowMoreClick(@NotNull Category category);
}
