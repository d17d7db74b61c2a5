/*
 * Concrete wishlist fragment that supplies the dependencies and view references the base class
 * reads. In onCreate, init_ creates the preferences, obtains the mediator and registers this
 * object on a notifier of its own. onCreateView inflates the wishlist layout when the base returns
 * no view. onViewCreated then fires that notifier, whose onViewChanged looks up each view, routes
 * row taps to openDetail and finally calls initActors. onDestroyView drops the view references
 * after the base cleanup.
 */
package com.ralnomex.corporate.ui.screens.wishlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import com.ralnomex.corporate.util.MainPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishlistFragment_
    extends WishlistFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap ensures the registration in init_ lands on this fragment's notifier; the
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
    	userPrefs = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mediator = InteractorsMediatorSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated, so on phones the top bar is installed before
        // initActors starts.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.screen_whislist, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        listView = null;
        addButton = null;
        buttonLayout = null;
        emptyView = null;
        leftButton = null;
        titleView = null;
        rightButton = null;
    }

    @SuppressWarnings({
        "unchecked",
        "cast"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public static WishlistFragmentBuilder builder() {
        return new WishlistFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((ListView) hasViews.internalFindViewById(R.id.listItem));
        addButton = ((Button) hasViews.internalFindViewById(R.id.btnAdd));
        buttonLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.llButton));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.tvNoContent));
        leftButton = ((ImageButton) hasViews.internalFindViewById(R.id.topbarLeftButton));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.topbarTitle));
        rightButton = ((ImageButton) hasViews.internalFindViewById(R.id.topbarRightButton));
        // Guarded because the lookup returns null if the layout lacks this id.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openDetail(position);
                }

            }
            );
        }
        // Called last so the views it relies on are already bound.
        initActors();
    }

}
