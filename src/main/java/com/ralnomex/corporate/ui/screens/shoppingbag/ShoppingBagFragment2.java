/*
 * Concrete shopping bag fragment built by ShoppingBagFragmentBuilder. In onCreate it creates the
 * preferences, the app context and the event mediator, then it inflates screen_shoppingbag. After
 * onViewCreated fires its notifier, onViewChanged finds the list, counters, buttons and top bar
 * views. It then attaches the checkout and row tap listeners and calls registerEvents.
 * onDestroyView clears the root and every bound view.
 */
package com.ralnomex.corporate.ui.screens.shoppingbag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.dispatch.InteractorsMediatorSingleton;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// fragmento concreto que une ShoppingBagFragment con la inyección de vistas
public final class ShoppingBagFragment2
        extends ShoppingBagFragment
        implements HasViews, OnViewChangedListener {

    // instancia que notifica a este fragmento cuando las vistas están disponibles
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    // vista raíz devuelta por onCreateView, usada para buscar vistas hijas
    private View rootView;

    @Override
    public void onCreate(Bundle args) {
        // sustituimos temporalmente el notificador para registrar este fragmento en el propio
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // initFields runs while injectionHelper is current, so the registration lands there, and
        // it runs before super.onCreate so session, mainState and eventBus are set when the
        // parent's onCreate executes.
        initFields(args);
        super.onCreate(args);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when no root view exists.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // If the parent supplies no view, screen_shoppingbag is inflated without being attached;
        // the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, args);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_shoppingbag, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The parent's cleanup still sees the view fields; they are cleared afterwards so this
        // object holds no views once its view is gone.
        super.onDestroyView();
        rootView = null;

        // limpiamos también las referencias a las vistas enlazadas
        listView     = null;
        itemCountText = null;
        totalText    = null;
        helpButton   = null;
        transactButton = null;
        leftButton   = null;
        titleText    = null;
        rightButton  = null;
    }

    private void initFields(Bundle args) {
        // Runs inside onCreate, where the fragment is attached, so getActivity can be passed to
        // the preferences and the mediator.
        session = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mainState = AppContext_.getInstance();
        eventBus  = InteractorsMediatorSingleton.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment through the notifier it registered with in
        // onCreate.
        injectionHelper.notifyViewChanged(this);
    }

    // builder estático — permite instanciar el fragmento con argumentos desde el exterior
    public static ShoppingBagFragmentBuilder builder() {
        return new ShoppingBagFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // A missing id leaves its field null. The tap listeners are set only when their views
        // exist, and registerEvents runs after every field has been assigned.
        listView = (ListView) view.internalFindViewById(R.id.listItem);
        itemCountText = (TextView) view.internalFindViewById(R.id.tvCountArt);
        totalText = (TextView) view.internalFindViewById(R.id.tvCountPrice);
        helpButton = (Button) view.internalFindViewById(R.id.btnHelp);
        transactButton = (Button) view.internalFindViewById(R.id.btnTransact);
        leftButton = (ImageButton) view.internalFindViewById(R.id.topbarLeftButton);
        titleText = (TextView) view.internalFindViewById(R.id.topbarTitle);
        rightButton = (ImageButton) view.internalFindViewById(R.id.topbarRightButton);
        if (transactButton != null) {
            transactButton.setOnClickListener(new CheckoutClickListener(this));
        }
        if (listView != null) {
            listView.setOnItemClickListener(new ItemClickListener(this));
        }
        registerEvents();
    }
}
