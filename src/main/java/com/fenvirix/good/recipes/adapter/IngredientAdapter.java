/*
 * Shows a list of ingredients in a RecyclerView, with each row's text and a check icon that
 * mirrors the ingredient's check flag. Tapping a row's icon first reports the row position to the
 * listener, then flips that ingredient's flag in the list, and finally rebinds every row so the
 * icon follows the new state. The adapter keeps the caller's list reference, so each flip changes
 * that same list.
 */
package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.custom.ItemClickListener;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.model.Ingredient;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class IngredientAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Activity activity;
    private final ArrayList<Ingredient> ingredients;
    private final ItemClickListener listener;

    public final ItemClickListener getListener() {
        return this.listener;
    }

    public final ArrayList<Ingredient> getIngredients() {
        return this.ingredients;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return ingredients == null ? 0 : ingredients.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ingredient, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // If the list or the entry is null, the text and icon are left as they are, but the click
        // handler below is still attached.
        if (this.ingredients != null && ingredients.get(position) != null) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView ingredientText = (TextView) itemView.findViewById(ViewIds.tvIngredient);
            Intrinsics.checkExpressionValueIsNotNull(ingredientText, "holder.itemView.tvIngredient");
            Ingredient ingredient = ingredients.get(position);
            ingredientText.setText(ingredient.getIngredient());

            ImageView check;
            int icon;
            // Both branches look up the same ImageView. Only the drawable differs: ic_checked when
            // the flag is true, ic_uncheck when it is false.
            if (ingredients.get(position).getCheck()) {
                View checkParent = holder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(checkParent, "holder.itemView");
                check = (ImageView) checkParent.findViewById(ViewIds.imvCheck);
                icon = R.drawable.ic_checked;
            } else {
                View checkParent = holder.itemView;
                Intrinsics.checkExpressionValueIsNotNull(checkParent, "holder.itemView");
                check = (ImageView) checkParent.findViewById(ViewIds.imvCheck);
                icon = R.drawable.ic_uncheck;
            }
            check.setImageResource(icon);
        }

        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        ((ImageView) itemView.findViewById(ViewIds.imvCheck)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ItemClickListener clickListener = IngredientAdapter.this.getListener();
                if (clickListener != null) {
                    // The listener is called before the flip, so it sees the flag's value from
                    // before the toggle.
                    clickListener.onItemClick(position);
                }

                ArrayList<Ingredient> list = IngredientAdapter.this.getIngredients();
                if (list != null) {
                    Ingredient ingredient = list.get(position);
                    if (ingredient != null) {
                        ArrayList<Ingredient> current = IngredientAdapter.this.getIngredients();
                        Ingredient currentIngredient;
                        Boolean checked;
                        // This reads the same entry again. If it came back null, the code below
                        // throws a NullPointerException instead of toggling.
                        if (current != null && (currentIngredient = current.get(position)) != null) {
                            checked = currentIngredient.getCheck();
                        } else {
                            checked = null;
                        }
                        if (checked == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // For example, a flag of true becomes false here, so the next bind draws
                        // ic_uncheck.
                        ingredient.setCheck(!checked);
                    }
                }

                // A full data-set change rebinds every row, not only the tapped one. That is how
                // the new icon gets shown.
                IngredientAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * The ingredients list may be null. The activity and the listener are checked for null and
     * fail at once if missing.
     */
    public IngredientAdapter(Activity mActivity, ArrayList<Ingredient> ingredients, ItemClickListener customAdapterListener) {
        super();
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        Intrinsics.checkParameterIsNotNull(customAdapterListener, "customAdapterListener");
        this.activity = mActivity;
        this.ingredients = ingredients;
        this.listener = customAdapterListener;
    }
}
