/*
 * Binds a list of recipes, which may be null or hold null entries, to row_home rows, filling each
 * row's name and its HomeImageView2 picture through Glide. onBindViewHolder turns a stored image
 * value into a full URL by one of three rules and loads it with the shared placeholder and error
 * options. A tap on any row, even an empty one, goes to the ItemClickListener as a bare position.
 * The adapter never changes the list, so the caller must notify it after changing the list.
 */
package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.custom.HomeImageView2;
import com.fenvirix.good.recipes.custom.ItemClickListener;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.model.Recipe;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Adapter for row_home rows that show a recipe's name and image; a tap reports the row position.
 */
public final class CollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<Recipe> recipes;
    private final ItemClickListener listener;
    /**
     * Built once in the constructor and applied to every image load.
     */
    private final RequestOptions requestOptions;

    public final ItemClickListener getListener() {
        return this.listener;
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never asked for a position while
        // recipes is null.
        return this.recipes == null ? 0 : this.recipes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // The row is inflated with attachToRoot false because RecyclerView adds the view to its
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        // Every row uses the same layout, so viewType is ignored.
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // A null entry clears the reused view's old name and image, and the click listener is
        // still set.
        if (this.recipes != null && recipes.get(position) != null) {
            View itemView = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
            TextView name = (TextView) itemView.findViewById(ViewIds.tvName);
            Intrinsics.checkExpressionValueIsNotNull(name, "holder.itemView.tvName");
            Recipe recipe = recipes.get(position);
            String recipeName = recipe != null ? recipe.getName() : null;
            // A null name is shown as empty text.
            name.setText(recipeName != null ? recipeName : "");

            String image = recipe != null ? recipe.getImage() : null;
            RequestBuilder request;
            // A missing or empty image loads ic_no_image.
            if (image == null || image.length() == 0) {
                // applyDefaultRequestOptions makes the placeholder and error drawables apply to
                // this load as well.
                RequestManager manager = Glide.with(this.activity);
                manager.applyDefaultRequestOptions(this.requestOptions);
                request = manager.load(R.drawable.ic_no_image);
            } else {
                Boolean isHttp = StringsKt.startsWith(image, "http", false);
                if (isHttp == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                // Images without a scheme get "https:" for "www." paths, otherwise the stored source prefix.
                RequestManager manager;
                StringBuilder url;
                if (isHttp) {
                    manager = Glide.with(this.activity);
                    manager.applyDefaultRequestOptions(this.requestOptions);
                    url = new StringBuilder();
                    // Values that pass the http check are used unchanged; appending "" adds
                    // nothing.
                    url.append("");
                } else {
                    Boolean hasWww = StringsKt.contains(image, "www.", false);
                    if (hasWww == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    if (hasWww) {
                        manager = Glide.with(this.activity);
                        manager.applyDefaultRequestOptions(this.requestOptions);
                        url = new StringBuilder();
                        url.append("https:");
                    } else {
                        manager = Glide.with(this.activity);
                        manager.applyDefaultRequestOptions(this.requestOptions);
                        url = new StringBuilder();
                        // Example: with a stored prefix P, the path "img/a.jpg" loads P followed
                        // directly by "img/a.jpg"; no separator is put between them.
                        PrefsManager instance = PrefsManager.INSTANCE;
                        // The prefix is read from preferences on every bind, so a changed
                        // preference applies to later binds.
                        url.append(instance.getString(this.activity, instance.getAbiNguonKey()));
                    }
                }
                // Each branch starts the builder with its own prefix, so the image value is
                // appended exactly once here.
                request = manager.load(url.append(image).toString());
            }

            View imageParent = holder.itemView;
            Intrinsics.checkExpressionValueIsNotNull(imageParent, "holder.itemView");
            // The target is cast to HomeImageView2, so row_home's imvRecipe must be that view type
            // or the bind throws ClassCastException.
            request.into((HomeImageView2) imageParent.findViewById(ViewIds.imvRecipe));
        } else {
            ((TextView) holder.itemView.findViewById(ViewIds.tvName)).setText("");
            // The null-entry branch loads the same ic_no_image drawable, so a recycled row never
            // keeps the previous recipe's picture.
            Glide.with(this.activity).applyDefaultRequestOptions(this.requestOptions).load(R.drawable.ic_no_image)
                    .into((HomeImageView2) holder.itemView.findViewById(ViewIds.imvRecipe));
        }

        // The position is captured at bind time and stays fixed until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener receives only an int, so it must index the same list that was bound
                // here to find the recipe.
                CollectionAdapter.this.getListener().onItemClick(position);
            }
        });
    }

    /**
     * activity and customAdapterListener are checked and throw on null. recipes is not checked; a
     * null list shows as an empty list.
     */
    public CollectionAdapter(Activity mActivity, List<Recipe> recipes, ItemClickListener customAdapterListener) {
        super();
        Intrinsics.checkParameterIsNotNull(mActivity, "mActivity");
        Intrinsics.checkParameterIsNotNull(customAdapterListener, "customAdapterListener");
        this.activity = mActivity;
        this.recipes = recipes;
        this.listener = customAdapterListener;
        // The same ic_no_image drawable is shown while loading and also when a load fails.
        this.requestOptions = new RequestOptions().placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image);
    }
}
