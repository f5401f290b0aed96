/*
 * A single callback that receives the position of a tapped list row.
 */
package com.fenvirix.good.recipes.custom;

public interface ItemClickListener {
    void onItemClick(int position);
}
