/*
 * Shows a product detail screen by extending ProductDetailFragment and wiring up its view fields,
 * arguments and threading. onCreate makes this fragment's own OnViewChangedNotifier current while
 * initialize runs. initialize reads the arguments, creates the preferences, cache and mediator
 * objects, and registers this fragment as a view listener. After onCreateView and onViewCreated,
 * the notifier calls onViewChanged, which looks up every view field, attaches the three button
 * listeners and then calls setUpContent. onDestroyView clears those fields again. The share
 * overrides move each superclass call onto the UI thread or onto a background task.
 */
package com.ralnomex.corporate.ui.screens.itemdetail;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.ui.screens.itemdetail.view.PageIndicatorHorizontal;
import com.ralnomex.corporate.util.MainPreferences;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.io.File;
import java.util.ArrayList;

public final class ItemDetailFragment extends ProductDetailFragment implements HasViews,
        OnViewChangedListener {
    /**
     * Root of the inflated layout; internalFindViewById searches only inside it, so lookups return
     * null before onCreateView and after onDestroyView.
     */
    private View rootView;
    /**
     * Notifier owned by this fragment; onCreate makes it current so the listener registered in
     * initialize is attached to it rather than to whichever notifier was current before.
     */
    private final OnViewChangedNotifier lifecycleDelegate = new OnViewChangedNotifier();

    @Override public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept and restored after super.onCreate, so later registrations
        // elsewhere go to their own notifier again.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(lifecycleDelegate);
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @SuppressWarnings({ "UnusedDeclaration", "unchecked" })
    @Override public <T extends View> T internalFindViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the screen_itemdetail layout is inflated only
        // when it returns null, with attachToRoot false because the fragment's container adds the
        // returned view itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_itemdetail, container, false);
        }

        return rootView;
    }

    @Override public void onDestroyView() {
        // Nulling every bound view after the superclass teardown lets the old view hierarchy be
        // released while the fragment instance lives on; onViewChanged binds them again when a new
        // view is created.
        super.onDestroyView();

        rootView = null;
        overlayContainer = null;
        actionBar = null;
        imagePager = null;
        pageIndicator = null;
        priceText = null;
        originalPriceText = null;
        priceDivider = null;
        priceContainer = null;
        infoButton = null;
        sizesButton = null;
        buyButton = null;
    }

    private void initialize(Bundle savedInstanceState) {
        // initialize runs before super.onCreate, so the fields set here and by trackItemView are
        // already filled when the superclass's onCreate runs.
        userSession = new MainPreferences(getActivity());

        OnViewChangedNotifier.registerOnViewChangedListener(this);
        trackItemView();
        diskCache = AppContext_.getInstance();
        eventBus = InteractorsMediatorSingleton.getInstance(getActivity());
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after the superclass has handled the view, so onViewChanged receives this
        // fragment as finder with rootView already set.
        lifecycleDelegate.notifyViewChanged(this);
    }

    public static ItemDetailFragmentBuilder builder() {
        return new ItemDetailFragmentBuilder();
    }

    @Override public void onViewChanged(HasViews finder) {
        // Each lookup may yield null when the layout lacks that id; the button listeners below are
        // attached only to buttons that were found.
        overlayContainer = (RelativeLayout) finder.internalFindViewById(R.id.rlMain);
        actionBar = (LinearLayout) finder.internalFindViewById(R.id.llButton);
        imagePager = (ViewPager) finder.internalFindViewById(R.id.pager);
        pageIndicator = (PageIndicatorHorizontal) finder.internalFindViewById(R.id.pageIndicator);
        priceText = (TextView) finder.internalFindViewById(R.id.tvPrice);
        originalPriceText = (TextView) finder.internalFindViewById(R.id.tvSalePrice);
        priceDivider = (View) finder.internalFindViewById(R.id.strikePrice);
        priceContainer = (RelativeLayout) finder.internalFindViewById(R.id.salesLayout);
        infoButton = (Button) finder.internalFindViewById(R.id.btnMore);
        sizesButton = (Button) finder.internalFindViewById(R.id.btnSize);
        buyButton = (Button) finder.internalFindViewById(R.id.btnShop);

        if (infoButton != null) {
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ItemDetailFragment.this.openDetailInfo();
                }
            });
        }

        if (sizesButton != null) {
            sizesButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ItemDetailFragment.this.showInfoPopup();
                }
            });
        }

        if (buyButton != null) {
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    ItemDetailFragment.this.addToCart();
                }
            });
        }

        // Runs last so that setUpContent can use every field bound above.
        setUpContent();
    }

    /**
     * Copies the fragment arguments into fields.
     */
    private void trackItemView() {
        Bundle args = getArguments();

        if (args != null) {
            // Keys match the ones written by ItemDetailFragmentBuilder; a missing key leaves its
            // field untouched, and a null Bundle leaves all six fields as they were.
            if (args.containsKey("comesFrom")) shareMenu = (ListSource) args.getSerializable("comesFrom");

            if (args.containsKey("productId")) productCode = args.getString("productId");

            if (args.containsKey("arrayItems")) products = (ArrayList<Product2>)args.getSerializable("arrayItems");

            if (args.containsKey("currentPosition")) selectedIndex = args.getInt("currentPosition");

            if (args.containsKey("category")) categoryInfo = (Category2) args.getSerializable("category");

            if (args.containsKey("parentCategoryName")) categoryName = args.getString("parentCategoryName");
        }
    }

    @Override public void shareTwitterFallback() {
        // Posts the superclass call to the UI thread under an empty task id with no delay, so it
        // can be triggered from a worker thread; the next five overrides do the same for their own
        // superclass methods.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareTwitterFallback();
            }
        }, 0);
    }

    @Override public void shareToTwitter(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareToTwitter(file);
            }
        }, 0);
    }

    @Override public void shareInstagramFallback() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareInstagramFallback();
            }
        }, 0);
    }

    @Override public void shareToInstagram(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareToInstagram(file);
            }
        }, 0);
    }

    @Override public void shareEmailFallback() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareEmailFallback();
            }
        }, 0);
    }

    @Override public void shareByEmailWithImage(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override public void run() {
                ItemDetailFragment.super.shareByEmailWithImage(file);
            }
        }, 0);
    }

    @Override public void saveAndShareTwitter(final File file, final String shareText) {
        // Runs the superclass save-and-share call as a background task with an empty id, no delay
        // and an empty serial, keeping the file work off the UI thread; the Instagram and email
        // variants below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override public void execute() {
                try {
                    ItemDetailFragment.super.saveAndShareTwitter(file, shareText);
                } catch (Throwable e) {
                    // A Throwable from the background call is passed to the process's default
                    // uncaught-exception handler together with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override public void saveAndShareInstagram(final File file, final String shareText) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override public void execute() {
                try {
                    ItemDetailFragment.super.saveAndShareInstagram(file, shareText);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override public void sendEmailWithImage(final File file) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override public void execute() {
                try {
                    ItemDetailFragment.super.sendEmailWithImage(file);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
