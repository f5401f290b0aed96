/*
 * Pairs one ingredient line with a check flag that starts false; the class has no JSON annotations
 * and no toString of its own.
 */
package com.fenvirix.good.recipes.model;

public final class Ingredient {

    private boolean check;

    private String ingredient;

    public final boolean getCheck() {
        return check;
    }

    public final String getIngredient() {
        return ingredient;
    }

    public final void setCheck(boolean check) {
        this.check = check;
    }

    public final void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }
}
