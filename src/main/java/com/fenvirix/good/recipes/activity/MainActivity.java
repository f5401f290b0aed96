/*
 * Hosts the app's screens as fragments in one container and keeps its own stack of them:
 * showFragment pushes a new screen over the visible one, and back navigation pops it to reveal the
 * one beneath. On creation, setUp rebuilds that stack from the fragments the fragment manager
 * restored, or opens the main screen when there are none. It may then show a store prompt taken
 * from the application's ads message. When the application's ad flag is on, it also schedules
 * exitApp after a number of minutes. The stack and currentFragment are shared by showFragment and
 * onBackPressed; the stack is null until setUp creates it, and its last element is the visible
 * screen.
 */
package com.fenvirix.good.recipes.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fenvirix.good.recipes.BaseActivity;
import com.fenvirix.good.recipes.MyAppication;
import com.fenvirix.good.recipes.R;
import com.fenvirix.good.recipes.custom.ConfirmDialog;
import com.fenvirix.good.recipes.filter.CategoryRecipesFragment;
import com.fenvirix.good.recipes.filter.MainFragment;
import com.fenvirix.good.recipes.filter.RecipesFragment;
import com.fenvirix.good.recipes.model.AdsModel;
import com.fenvirix.good.recipes.prefs.AppConstants;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collection;
import java.util.Stack;

public final class MainActivity extends BaseActivity {
    /**
     * Screens in the order they were shown; the last element is visible and every lower one has
     * been hidden in a transaction.
     */
    private Stack<Fragment> fragmentStack;
    /**
     * The screen most recently added or revealed; showFragment checks its type to avoid opening
     * the same screen again on top of itself.
     */
    private Fragment currentFragment;
    /**
     * Timer that closes the whole app; set only when the application's ad flag is true, and
     * cancelled in onDestroy.
     */
    private Handler exitHandler;
    private Runnable exitRunnable;

    private final void setUp() {
        this.fragmentStack = new Stack<Fragment>();
        // After a recreation, such as a rotation, the restored screens go back on the stack in the
        // order they were added, and no second main screen is added over them.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.child_fragment_container) {
                currentFragment = fragmentStack.push(restored);
            }
        }
        if (fragmentStack.isEmpty()) {
            // Type 0 opens the main screen as the root, with an empty stack beneath it.
            showFragment(0, null, getString(R.string.title_recipes_otday));
        }

        MyAppication myAppication = MyAppication.Companion.getInstance();
        AdsModel.Msg adsMsg = null;
        if (myAppication != null && myAppication.getAdsModel() != null) {
            adsMsg = myAppication.getAdsModel().getMsg();
        }
        String message = adsMsg != null ? adsMsg.getMsg() : null;
        // A null or empty message means no prompt is shown and setUp goes straight on to loading
        // cached data.
        Boolean isShow = message != null && message.length() != 0;
        if (isShow) {
            String positiveLabel = adsMsg.getBtnPos();
            // Once a message exists, both button labels are required; a null label throws
            // NullPointerException and stops setUp before the cached data is loaded or the timer
            // is set.
            if (positiveLabel == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            String negativeLabel = adsMsg.getBtnNega();
            if (negativeLabel == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            ConfirmDialog.Companion companion = ConfirmDialog.Companion;
            ConfirmDialog dialog = companion.newInstance(
                    "",
                    message,
                    positiveLabel,
                    negativeLabel);

            if (dialog != null) {
                dialog.setListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPositive() {
                        // The package is read again when the button is pressed rather than taken
                        // from setUp, so it reflects the ads model at that moment.
                        MyAppication app = MyAppication.Companion.getInstance();
                        AdsModel.Msg msg = null;
                        if (app != null && app.getAdsModel() != null) {
                            msg = app.getAdsModel().getMsg();
                        }
                        String pkg = msg != null ? msg.getPkg() : null;
                        if (pkg != null && pkg.length() != 0) {
                            Uri marketUri = Uri.parse("market://details?id=" + pkg);
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            // NO_HISTORY keeps the store screen off the back stack, and
                            // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task entry.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                            try {
                                MainActivity.this.startActivity(marketIntent);
                            } catch (ActivityNotFoundException e) {
                                // No store app installed, open the store page in a browser
                                MainActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg)));
                            }
                            // This screen closes only after a store page was opened; with a null
                            // or empty package the button does nothing here.
                            finish();
                        }
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
            if (dialog != null) {
                // Not cancelable, so the dialog can only be left through one of its two buttons.
                dialog.setCancelable(false);
            }
            if (dialog != null) {
                dialog.show(getSupportFragmentManager(), "dialog");
            }
        }
        // Runs whether or not a prompt was shown, since showing the dialog does not wait for a
        // choice.
        loadCachedData();

        MyAppication appForAd = MyAppication.Companion.getInstance();
        Boolean adReady = appForAd != null ? appForAd.getAdReady() : null;
        // A missing application instance or a null flag throws NullPointerException here.
        if (adReady == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        if (adReady) {
            exitHandler = new Handler();
            exitRunnable = new Runnable() {
                @Override
                public final void run() {
                    MainActivity.this.exitApp();
                }
            };
            MyAppication appForInterval = MyAppication.Companion.getInstance();
            // An interval of 5 gives a delay of 5 * 60000 = 300000 ms, so the app closes five
            // minutes after setUp; a null interval throws NullPointerException.
            Integer interval = appForInterval != null ? appForInterval.getAdInterval() : null;
            if (interval == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Interval is given in minutes
            exitHandler.postDelayed(exitRunnable, interval.intValue() * 60000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer belongs to this screen; a recreated screen posts its own in setUp.
        if (exitHandler != null) {
            exitHandler.removeCallbacks(exitRunnable);
        }
    }

    /**
     * Finishes every activity of this task with finishAffinity from API 16, or only this one on
     * older versions, then ends the process with System.exit so no part of the app keeps running.
     */
    public final void exitApp() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            super.finish();
        }
        System.exit(0);
    }

    @Override
    public void onBackPressed() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (fragmentStack == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        // With two or more screens, back pops the top one and reveals the one below; with a single
        // screen left it asks before leaving.
        if (fragmentStack.size() >= 2) {
            if (fragmentStack != null) {
                Fragment leaving = fragmentStack.lastElement();
                if (leaving != null) {
                    // onPause and onResume are called directly on the fragments to tell them they
                    // are leaving or returning, because hide and show alone keep a fragment in its
                    // current lifecycle state.
                    leaving.onPause();
                }
            }
            Fragment removeFragment = fragmentStack.pop();
            if (removeFragment == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            ft.remove(removeFragment);
            if (fragmentStack != null) {
                Fragment revealed = fragmentStack.lastElement();
                if (revealed != null) {
                    revealed.onResume();
                }
            }
            Fragment showFragment = fragmentStack != null ? fragmentStack.lastElement() : null;
            if (showFragment == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            ft.show(showFragment);
            // Example: the stack [Main, Category, Recipes] becomes [Main, Category]; Recipes is
            // removed, Category is shown and becomes currentFragment.
            ft.commit();
            currentFragment = fragmentStack != null ? fragmentStack.lastElement() : null;

        } else {

            String msgDialog = getString(R.string.message_exit_app);
            String positiveLabel = getString(R.string.title_ok);
            String negativeLabel = getString(R.string.title_cancel);

            ConfirmDialog dialog = ConfirmDialog.Companion.newInstance("", msgDialog, positiveLabel, negativeLabel);
            dialog.setListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onPositive() {
                    // A confirmed exit falls through to the default back behaviour, which finishes
                    // this activity.
                    MainActivity.super.onBackPressed();
                }

                @Override
                public void onNegative() {

                }
            });
            dialog.show(getSupportFragmentManager(), "dialog");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setUp();
    }

    /**
     * Type 0 shows MainFragment and resets the stack, 1 shows CategoryRecipesFragment, 2 shows
     * RecipesFragment. The title is written into the caller's bundle, or into a new one when
     * bundle is null.
     */
    public final void showFragment(int type, Bundle bundle, String title) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        Fragment fragment;
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString(AppConstants.INSTANCE.getToolbarTitleKey(), title);
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    // Asking for the screen that is already current returns without any change, so
                    // repeated taps do not stack copies of it.
                    if (currentFragment instanceof RecipesFragment) {
                        return;
                    }

                    fragment = new RecipesFragment();
                    currentFragment = fragment;
                    if (currentFragment != null) {
                        fragment.setArguments(bundle);
                    }
                }
            } else {
                if (currentFragment instanceof CategoryRecipesFragment) {
                    return;
                }

                fragment = new CategoryRecipesFragment();
                currentFragment = fragment;
                if (currentFragment != null) {
                    fragment.setArguments(bundle);
                }
            }
        } else {
            if (currentFragment instanceof MainFragment) {
                return;
            }

            fragment = new MainFragment();
            currentFragment = fragment;
            if (currentFragment != null) {
                fragment.setArguments(bundle);
            }

            // The main screen becomes the new root: drop the fragments shown before it
            Collection stack = fragmentStack;
            Boolean hasFragments;
            if (stack != null) {
                hasFragments = !stack.isEmpty();
            } else {
                hasFragments = null;
            }

            if (hasFragments == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            if (hasFragments) {
                if (fragmentStack != null) {
                    // Only the top screen is paused; it and every lower screen are then removed
                    // and the stack cleared, so the new main screen is pushed onto an empty stack
                    // as its only entry.
                    Fragment leaving = fragmentStack.lastElement();
                    if (leaving != null) {
                        leaving.onPause();
                    }
                }

                Fragment removeFragment = fragmentStack != null ? fragmentStack.pop() : null;
                if (removeFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                ft.remove(removeFragment);
                if (fragmentStack != null) {
                    for (Fragment stacked : fragmentStack) {
                        ft.remove(stacked);
                    }
                    fragmentStack.clear();
                }
            }
        }

        Fragment currentFragment;
        if (this.currentFragment != null) {
            currentFragment = this.currentFragment;
            if (currentFragment == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            // The new screen is added in the same transaction that pauses and hides the previous
            // top, so only one screen shows at a time.
            ft.add(R.id.child_fragment_container, currentFragment);
            Stack isEmptyFragment = fragmentStack;
            Boolean isEmpty;
            if (isEmptyFragment != null) {
                isEmpty = isEmptyFragment.isEmpty();
            } else {
                isEmpty = null;
            }

            if (isEmpty == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (!isEmpty) {
                if (fragmentStack != null) {
                    Fragment parentFragment = fragmentStack.lastElement();
                    if (parentFragment != null) {
                        parentFragment.onPause();
                    }
                }

                Fragment hideFragment = fragmentStack != null ? fragmentStack.lastElement() : null;
                if (hideFragment == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }

                ft.hide(hideFragment);
            }

            if (fragmentStack != null) {
                // Pushed only after the previous top was read, so the lastElement calls above
                // still refer to the old screen.
                fragmentStack.push(this.currentFragment);
            }

            // commit schedules the transaction to run later on the main thread rather than at
            // once.
            ft.commit();
        }
    }
}
