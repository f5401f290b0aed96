package com.fenvirix.good.recipes.custom;

/**
 * Page selection and scroll callbacks, each given only a page position.
 */
public interface PageListener {
    void onPageSelected(int position);

    void onPageScrolled(int position);
}
