/*
 * Shows a five-page ViewPager under a row of five tabs, each a text label and an icon, and keeps
 * the selected tab tinted to match the current page. Once the view exists, setupViews fills the
 * tab lists, attaches the pager adapter, and sets up page and click listeners. It also subscribes
 * to the EventBus subject so a header event refreshes the favorites count. Views are looked up
 * through a per-fragment cache, which onDestroyView clears along with the subscription.
 */
package com.fenvirix.good.recipes.filter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.fenvirix.good.recipes.BaseFragment;
import com.fenvirix.good.recipes.MyAppication;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.ViewIds;
import com.fenvirix.good.recipes.adapter.MainPagerAdapter;
import com.fenvirix.good.recipes.custom.EventBus;
import com.fenvirix.good.recipes.database.RecipeDatabaseHelper;
import com.fenvirix.good.recipes.model.Detail;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A simple {@link Fragment} subclass.
 */
public final class MainFragment extends BaseFragment {

    /**
     * Holds the inflated layout, but view lookups go through getView() rather than this field.
     */
    private View rootView;
    /**
     * Tab labels in page order: top, category, filter, shopping list, favorites. Index i here is
     * pager page i, the same mapping onClick uses.
     */
    private ArrayList<TextView> tabTextViews;
    /**
     * Tab icons in the same page order as tabTextViews, so both lists are tinted by one index.
     */
    private ArrayList<ImageView> tabImageViews;
    /**
     * Raw map from boxed view id to View. It is created lazily on the first lookup and emptied by
     * releaseResources.
     */
    private HashMap viewCache;
    /**
     * Set only when the EventBus and its subject both exist, so it may stay null.
     */
    private Disposable subscription;

    /**
     * Empties the cache but keeps the map, so later lookups fetch views from whatever root is
     * current.
     */
    @Override
    public void releaseResources() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the cached view for id, or finds it under getView() and caches it. Before the view
     * is created or after it is gone it returns null without caching. Callers cast and dereference
     * the result directly, so they must run while the view exists.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to an Integer key. A cached null is treated as a miss, so the
        // lookup is retried.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Gives colorPrimary to the view whose position equals index and text_color to all others. For
     * example, index 2 tints the filter label and icon and resets the rest. An index outside 0..4
     * leaves every tab unhighlighted, and before setupViews both lists are null so nothing
     * changes.
     */
    public final void highlightTab(int index) {
        ArrayList<TextView> textViews = this.tabTextViews;
        if (textViews != null) {
            int position = 0;
            for (TextView view : textViews) {
                int color;
                if (position == index) {
                    // From API 23 the theme-aware getColor is used with the activity's theme, or a
                    // null theme when detached. Older versions fall back to the single-argument
                    // call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Resources resources = this.getResources();
                        Activity activity = this.getActivity();
                        color = resources.getColor(R.color.colorPrimary, activity != null ? activity.getTheme() : null);
                    } else {
                        color = this.getResources().getColor(R.color.colorPrimary);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Resources resources = this.getResources();
                    Activity activity = this.getActivity();
                    color = resources.getColor(R.color.text_color, activity != null ? activity.getTheme() : null);
                } else {
                    color = this.getResources().getColor(R.color.text_color);
                }

                view.setTextColor(color);
                position++;
            }
        }

        ArrayList<ImageView> imageViews = this.tabImageViews;
        if (imageViews != null) {
            int position = 0;
            for (ImageView view : imageViews) {
                int color;
                if (position == index) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Resources resources = this.getResources();
                        Activity activity = this.getActivity();
                        color = resources.getColor(R.color.colorPrimary, activity != null ? activity.getTheme() : null);
                    } else {
                        color = this.getResources().getColor(R.color.colorPrimary);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Resources resources = this.getResources();
                    Activity activity = this.getActivity();
                    color = resources.getColor(R.color.text_color, activity != null ? activity.getTheme() : null);
                } else {
                    color = this.getResources().getColor(R.color.text_color);
                }

                // Icons are tinted through a color filter rather than a text color.
                view.setColorFilter(color);
                position++;
            }
        }
    }

    /**
     * The tab lists must be filled before highlightTab(0) below, otherwise that call finds null
     * lists and does nothing.
     */
    public final void setupViews() {
        this.updateFavoriteCount();
        TextView[] textViews = new TextView[]{(TextView) this.findCachedViewById(ViewIds.tvTop), (TextView) this.findCachedViewById(ViewIds.tvCategory), (TextView) this.findCachedViewById(ViewIds.tvFilter), (TextView) this.findCachedViewById(ViewIds.tvShoppingList), (TextView) this.findCachedViewById(ViewIds.tvFavorites)};
        this.tabTextViews = CollectionsKt.arrayListOf(textViews);
        ImageView[] imageViews = new ImageView[]{(ImageView) this.findCachedViewById(ViewIds.imvTop), (ImageView) this.findCachedViewById(ViewIds.imvCategory), (ImageView) this.findCachedViewById(ViewIds.imvFilter), (ImageView) this.findCachedViewById(ViewIds.imvShoppingList), (ImageView) this.findCachedViewById(ViewIds.imvFavorites)};
        this.tabImageViews = CollectionsKt.arrayListOf(imageViews);
        ViewPager pager = (ViewPager) this.findCachedViewById(ViewIds.vpCategory);
        FragmentActivity activity = this.getActivity();
        FragmentManager fragmentManager;
        if (activity != null) {
            fragmentManager = activity.getSupportFragmentManager();
        } else {
            fragmentManager = null;
        }

        // Without an attached activity, setup stops here with a NullPointerException before the
        // pager gets an adapter.
        if (fragmentManager == null) {
            throw new NullPointerException();
        }
        pager.setAdapter(new MainPagerAdapter(fragmentManager));
        ViewPager pagerForLimit = (ViewPager) this.findCachedViewById(ViewIds.vpCategory);
        // Pages up to five on either side of the current one are kept alive instead of being
        // recreated on swipe.
        pagerForLimit.setOffscreenPageLimit(5);
        // Marks the first tab to match the pager's starting page.
        this.highlightTab(0);
        ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both end here, because setCurrentItem in onClick also
                // fires onPageSelected.
                MainFragment.this.highlightTab(position);
            }
        });
        ((RelativeLayout) this.findCachedViewById(ViewIds.layoutCategory)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedViewById(ViewIds.layoutTop)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedViewById(ViewIds.layoutFavorites)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedViewById(ViewIds.layoutShoppingList)).setOnClickListener(this);
        ((RelativeLayout) this.findCachedViewById(ViewIds.layoutFilter)).setOnClickListener(this);
        // Refresh the favorite count whenever the header event is emitted.
        EventBus eventBus = EventBus.Companion.getInstance();
        // The count refresh only happens when the bus and its subject are both available;
        // otherwise no subscription is made.
        if (eventBus != null) {
            Observable subject = eventBus.getSubject();
            if (subject != null) {
                this.subscription = subject.subscribe(new Consumer<Integer>() {
                    @Override
                    public final void accept(Integer it) {
                        int typeHeader = EventBus.Companion.getTypeHeader();
                        // Checking for null before the comparison avoids unboxing a null Integer.
                        // Events with any other value are ignored.
                        if (it != null && it == typeHeader) {
                            MainFragment.this.updateFavoriteCount();
                        }

                    }
                });
            }
        }

    }

    /**
     * Shows the number of stored details, for example "3" when getAllDetails returns three
     * entries. If the app, its store or the list is missing, count stays null.
     */
    public final void updateFavoriteCount() {
        // Skips the update while the fragment is detached.
        if (this.getActivity() != null) {
            TextView favCountView = (TextView) this.findCachedViewById(ViewIds.tvFavCount);
            StringBuilder builder = new StringBuilder().append("");
            MyAppication app = MyAppication.Companion.getInstance();
            RecipeDatabaseHelper appStore;
            ArrayList<Detail> details;
            Integer count;
            if (app != null && (appStore = app.getAppStore()) != null && (details = appStore.getAllDetails()) != null) {
                count = details.size();
            } else {
                count = null;
            }
            favCountView.setText(builder.append(count).toString());
        }

    }

    /**
     * Maps each tab layout to its page: top 0, category 1, filter 2, shopping list 3, favorites 4.
     * Other ids get only the base handling.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layoutCategory:
                ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).setCurrentItem(1);
                return;
            case R.id.layoutFavorites:
                ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).setCurrentItem(4);
                return;
            case R.id.layoutFilter:
                ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).setCurrentItem(2);
                return;
            case R.id.layoutShoppingList:
                ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).setCurrentItem(3);
                return;
            case R.id.layoutTop:
                ((ViewPager) this.findCachedViewById(ViewIds.vpCategory)).setCurrentItem(0);
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        this.rootView = inflater.inflate(R.layout.fragment_main, container, false);
        return this.rootView ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so none outlive this view hierarchy, and the header subscription,
        // which setupViews makes again for the next view.
        this.releaseResources();
        // Null when no subscription was made in setupViews.
        if (this.subscription != null) {
            this.subscription.dispose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here because getView() is set by now, so findCachedViewById can resolve the
        // layout's views.
        this.setupViews();
    }
}
