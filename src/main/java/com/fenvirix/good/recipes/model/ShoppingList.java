package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * id and recipe_id are ints and read 0 until set. ingredient stays null until set.
 */
public final class ShoppingList {
    private int id;

    private String ingredient;

    private String name;

    private int recipe_id;

    public final int getId() {
        return id;
    }

    public final String getIngredient() {
        return ingredient;
    }

    /** Splits the stored ingredient text on "__" into separate entries. */
    public final ArrayList<Ingredient> getListIngredient() {
        // Always returns a new list, empty when ingredient is null or has length 0. This method
        // never returns null.
        ArrayList<Ingredient> ingredients = new ArrayList<>();
        CharSequence text = ingredient;
        boolean hasText = true;
        if (text == null || text.length() == 0) {
            hasText = false;
        }
        if (hasText) {
            String value = ingredient;
            if (value != null) {
                Iterable parts = StringsKt.split(value, new String[]{"__"}, false, 0);
                if (parts != null) {
                    Iterator it = parts.iterator();
                    while (it.hasNext()) {
                        // Each entry is rebuilt from the text on every call and starts with check
                        // false, so checked states set on an earlier result are not kept.
                        Ingredient item = new Ingredient();
                        item.setIngredient((String) it.next());
                        ingredients.add(item);
                    }
                }
            }
        }
        return ingredients;
    }

    public final String getName() {
        return name;
    }

    public final int getRecipe_id() {
        return recipe_id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRecipe_id(int recipe_id) {
        this.recipe_id = recipe_id;
    }

    @Override
    public String toString() {
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
