package com.fenvirix.good.recipes.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import b.a.a.c_2;
import b.a.a.i;
import b.a.a.j;

import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.custom.HomeImageView2;
import com.fenvirix.good.recipes.custom.ItemClickListener;
import com.fenvirix.good.recipes.custom.ItemViewHolder;
import com.fenvirix.good.recipes.model.Recipe;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import java.util.List;

import d.k.b.f_2;
import d.o.d_2;

/**
 * Adapter for row_home rows that show a recipe's name and image; a tap reports the row position.
 */
public final class RecipeAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<Recipe> recipes;
    private final ItemClickListener listener;
    /**
     * Built once in the constructor and applied to every image load.
     */
    private final b.a.a.q.f_2 requestOptions;

    public final ItemClickListener getListener() {
        return this.listener;
    }

    @Override
    public int getItemCount() {
        return this.recipes == null ? 0 : this.recipes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        f_2.c(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home, parent, false);
        f_2.b(view, "view");
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        f_2.c(holder, "holder");
        // A null entry leaves the reused view's old name and image in place, but the click
        // listener is still set.
        if (this.recipes != null && recipes.get(position) != null) {
            View itemView = holder.itemView;
            f_2.b(itemView, "holder.itemView");
            TextView name = (TextView) itemView.findViewById(ViewIds.tvName);
            f_2.b(name, "holder.itemView.tvName");
            Recipe recipe = recipes.get(position);
            String recipeName = recipe != null ? recipe.getName() : null;
            // A null name is shown as empty text.
            name.setText(recipeName != null ? recipeName : "");

            String image = recipe != null ? recipe.getImage() : null;
            i request;
            // A missing or empty image loads ic_no_image.
            if (image == null || image.length() == 0) {
                j manager = c_2.t(this.activity);
                manager.t(this.requestOptions);
                request = manager.p(R.drawable.ic_no_image);
            } else {
                Boolean isHttp = d_2.i(image, "http", false, 2, null);
                if (isHttp == null) {
                    f_2.g();
                    throw null;
                }

                // Images without a scheme get "https:" for "www." paths, otherwise the stored source prefix.
                j manager;
                StringBuilder url;
                if (isHttp) {
                    manager = c_2.t(this.activity);
                    manager.t(this.requestOptions);
                    url = new StringBuilder();
                    // Values that pass the http check are used unchanged; appending "" adds
                    // nothing.
                    url.append("");
                } else {
                    Boolean hasWww = d_2.l(image, "www.", false, 2, null);
                    if (hasWww == null) {
                        f_2.g();
                        throw null;
                    }

                    if (hasWww) {
                        manager = c_2.t(this.activity);
                        manager.t(this.requestOptions);
                        url = new StringBuilder();
                        url.append("https:");
                    } else {
                        manager = c_2.t(this.activity);
                        manager.t(this.requestOptions);
                        url = new StringBuilder();
                        PrefsManager instance = PrefsManager.instance;
                        // The prefix is read from preferences on every bind, so a changed
                        // preference applies to later binds.
                        url.append(instance.getString2(this.activity, instance.getAbiNguonKey()));
                    }
                }
                request = manager.q(url.append(image).toString());
            }

            View imageParent = holder.itemView;
            f_2.b(imageParent, "holder.itemView");
            request.w0((HomeImageView2) imageParent.findViewById(ViewIds.imvRecipe));
        }

        // The position is captured at bind time and stays fixed until the row is bound again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RecipeAdapter2.this.getListener().onItemClick(position);
            }
        });
    }

    public RecipeAdapter2(Activity mActivity, List<Recipe> recipes, ItemClickListener customAdapterListener) {
        super();
        f_2.c(mActivity, "mActivity");
        f_2.c(customAdapterListener, "customAdapterListener");
        this.activity = mActivity;
        this.recipes = recipes;
        this.listener = customAdapterListener;
        b.a.a.q.a_2 options = ((b.a.a.q.f_2) new b.a.a.q.f_2().X(R.drawable.ic_no_image)).k(R.drawable.ic_no_image);
        f_2.b(options, "RequestOptions().placeho\u2026r(R.drawable.ic_no_image)");
        this.requestOptions = (b.a.a.q.f_2) options;
    }
}
