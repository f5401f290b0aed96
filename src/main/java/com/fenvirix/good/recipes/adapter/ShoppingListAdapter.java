package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.model.Ingredient;
import com.fenvirix.good.recipes.model.ShoppingList;

import java.util.ArrayList;

public final class ShoppingListAdapter extends Section {
    private final Activity activity;
    private final ShoppingList shoppingList;
    private ShoppingListAdapter.ShoppingListAdapterListener listener;

    // Binds the section header: list name and the delete-list button
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        // The header binding null-checks the holder and each view, so a header layout without
        // tvHeader or imvDelete skips that part. Item rows in onBindItemViewHolder have no such checks and throw
        // instead.
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                TextView tvHeader = (TextView) itemView.findViewById(R.id.tvHeader);
                if (tvHeader != null) {
                    tvHeader.setText(this.getShoppingList().getName());
                }
            }
        }
        if (holder != null) {
            View itemView = holder.itemView;
            if (itemView != null) {
                ImageView imvDelete = (ImageView) itemView.findViewById(R.id.imvDelete);
                if (imvDelete != null) {
                    imvDelete.setOnClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The listener is read at click time, not at bind time. It may be null
                            // (the constructor accepts any value), so every callback checks it
                            // first.
                            ShoppingListAdapter.ShoppingListAdapterListener currentListener = ShoppingListAdapter.this.getListener();
                            if (currentListener != null) {
                                currentListener.onDeleteList(ShoppingListAdapter.this.getShoppingList());
                            }
                        }
                    });
                }
            }
        }
    }

    // Binds one ingredient row; the row is swiped open while the ingredient is checked
    @Override
    public void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        View itemView = holder.itemView;
        TextView tvName = (TextView) itemView.findViewById(R.id.tvName);
        // The row shows the ingredient at the bind-time position; a null entry leaves the name
        // empty.
        Ingredient ingredient = this.shoppingList.getListIngredient().get(position);
        tvName.setText(ingredient != null ? ingredient.getIngredient() : null);
        itemView = holder.itemView;
        ((RelativeLayout) itemView.findViewById(R.id.layoutItem)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A tap flips the check flag and calls open or close on the swipe layout, so the flag and
                // the row's swipe position change together.
                if (!ShoppingListAdapter.this.getShoppingList().getListIngredient().get(position).getCheck()) {
                    ShoppingListAdapter.this.getShoppingList().getListIngredient().get(position).setCheck(true);
                    View swipeItemView = holder.itemView;
                    ((SwipeRevealLayout) swipeItemView.findViewById(R.id.swipe_layout)).open(false);
                } else {
                    ShoppingListAdapter.this.getShoppingList().getListIngredient().get(position).setCheck(false);
                    View swipeItemView = holder.itemView;
                    ((SwipeRevealLayout) swipeItemView.findViewById(R.id.swipe_layout)).close(false);
                }

            }
        });
        // Edit and delete report the bind-time position. After listIngredient changes, the rows
        // must be bound again before these indices refer to the same items.
        itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.tvEdit)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShoppingListAdapter.ShoppingListAdapterListener currentListener = ShoppingListAdapter.this.getListener();
                if (currentListener != null) {
                    currentListener.onEditItem(position);
                }

            }
        });
        itemView = holder.itemView;
        ((TextView) itemView.findViewById(R.id.tvDelete)).setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                ShoppingListAdapter.ShoppingListAdapterListener currentListener = ShoppingListAdapter.this.getListener();
                if (currentListener != null) {
                    currentListener.onDeleteItem(position);
                }

            }
        });
        // Rows are recycled, so the swipe state is reset from the check flag on every bind.
        // Otherwise a reused view would keep the previous row's position. The previous bind's
        // swipe listener is dropped first, so its old position does not hear this reset.
        ((SwipeRevealLayout) holder.itemView.findViewById(R.id.swipe_layout)).setSwipeListener(null);
        if (this.shoppingList.getListIngredient().get(position).getCheck()) {
            itemView = holder.itemView;
            ((SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout)).open(false);
        } else {
            itemView = holder.itemView;
            ((SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout)).close(false);
        }

        // Swiping by hand updates the model too: onClosed clears the check flag and onOpened sets it.
        // This keeps the flag in step with the layout, as a tap does.
        itemView = holder.itemView;
        ((SwipeRevealLayout) itemView.findViewById(R.id.swipe_layout)).setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
                ArrayList<Ingredient> listIngredient = ShoppingListAdapter.this.getShoppingList().getListIngredient();
                if (listIngredient != null) {
                    Ingredient swipedIngredient = listIngredient.get(position);
                    if (swipedIngredient != null) {
                        swipedIngredient.setCheck(false);
                    }
                }

            }

            @Override
            public void onSlide(SwipeRevealLayout view, float xOffset) {
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                ArrayList<Ingredient> listIngredient = ShoppingListAdapter.this.getShoppingList().getListIngredient();
                if (listIngredient != null) {
                    Ingredient swipedIngredient = listIngredient.get(position);
                    if (swipedIngredient != null) {
                        swipedIngredient.setCheck(true);
                    }
                }

            }
        });
    }

    public final ShoppingList getShoppingList() {
        return this.shoppingList;
    }

    public final ShoppingListAdapter.ShoppingListAdapterListener getListener() {
        return this.listener;
    }

    /**
     * The item count is the ingredient list size; the list must be non-null here.
     */
    @Override
    public int getContentItemsTotal() {
        return this.shoppingList.getListIngredient().size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(final View view) {
        return new ItemViewHolder(view);
    }

    public ShoppingListAdapter(final Activity mActivity, final ShoppingList shoppingList, final ShoppingListAdapter.ShoppingListAdapterListener shoppingListSectionAdapterListener) {
        // The item rows use row_shopping_list and the header uses row_shopping_list_header. Both
        // kinds are wrapped in ItemViewHolder by getItemViewHolder and getHeaderViewHolder.
        super((new SectionParameters.Builder(R.layout.row_shopping_list)).headerResourceId(R.layout.row_shopping_list_header).build());
        this.activity = mActivity;
        this.shoppingList = shoppingList;
        this.listener = shoppingListSectionAdapterListener;
    }

    public interface ShoppingListAdapterListener {
        void onDeleteList(ShoppingList shoppingList);

        void onEditItem(int index);

        void onDeleteItem(int index);
    }
}
