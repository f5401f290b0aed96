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

    /** The entries last built from ingredient; kept so their check flags last. Not serialized. */
    private transient ArrayList<Ingredient> listIngredient;

    public final int getId() {
        return id;
    }

    public final String getIngredient() {
        return ingredient;
    }

    /** Splits the stored ingredient text on "__" into separate entries. */
    public final ArrayList<Ingredient> getListIngredient() {
        // Returns the same list until setIngredient gives new text, so check flags set on its
        // entries are kept. Empty when ingredient is null or has length 0; never null.
        if (listIngredient != null) {
            return listIngredient;
        }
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
                        // Each entry starts with check false.
                        Ingredient item = new Ingredient();
                        item.setIngredient((String) it.next());
                        ingredients.add(item);
                    }
                }
            }
        }
        listIngredient = ingredients;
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
        if (!Intrinsics.areEqual(this.ingredient, ingredient)) {
            listIngredient = null;
        }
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
