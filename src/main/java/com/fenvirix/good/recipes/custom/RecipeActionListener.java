package com.fenvirix.good.recipes.custom;

import com.fenvirix.good.recipes.model.Category;
import com.fenvirix.good.recipes.model.Recipe;

import org.jetbrains.annotations.NotNull;

/**
 * Recipe selection and category edit or delete callbacks; arguments are never null.
 */
public interface RecipeActionListener {
    void onRecipeSelected(@NotNull Recipe recipe);

    void onCategoryEdited(@NotNull Category category);

    void onCategoryDeleted(@NotNull Category category);
}
