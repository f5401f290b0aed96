/*
 * Implementers must look up the row's data themselves from the position.
 */
package com.fenvirix.good.recipes.custom;

/**
 * Row tap and delete-button callbacks, each given only the row's position.
 */
public interface RecipeRowListener {
    void onRecipeClick(int position);

    void onDeleteClick(int position);
}
