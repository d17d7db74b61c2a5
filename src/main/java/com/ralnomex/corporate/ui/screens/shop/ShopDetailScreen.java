/*
 * Concrete shop detail fragment that the builder creates. In onCreate it creates the preferences
 * and reads the "shop" argument, then it inflates screen_shopdetail. After the view exists, it
 * finds each child view, attaches the phone and e-mail tap listeners and calls initialize.
 * onViewCreated fires the notifier that onCreate filled, and that notifier calls onViewChanged.
 * onDestroyView drops the root and each bound label, image and scroll view, so the retained
 * instance keeps none of them.
 */
package com.ralnomex.corporate.ui.screens.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draderen.library.view.aspectlocked.AspectLockedImageView;
import com.ralnomex.corporate.R;
import com.ralnomex.corporate.location.model.Venue;
import com.ralnomex.corporate.ui.commonviews.Imageload;
import com.ralnomex.corporate.util.MainPreferences;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

// fragmento concreto que une ShopDetailFragment con la inyección de vistas
public final class ShopDetailScreen
        extends ShopDetailFragment
        implements HasViews, OnViewChangedListener {

    // instancia que notifica a este fragmento cuando las vistas están disponibles
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    // vista raíz devuelta por onCreateView, usada para buscar vistas hijas
    private View rootView;

    @Override
    public void onCreate(Bundle args) {
        // sustituimos temporalmente el notificador para registrar este fragmento en el propio
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        // The registration inside initFields goes to whichever notifier is current, which is why
        // it runs while injectionHelper is current. Restoring the previous notifier afterwards
        // leaves other screens' registrations untouched.
        initFields(args);
        super.onCreate(args);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no root exists, that is before onCreateView or after onDestroyView;
        // onViewChanged would then store null fields.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        // The parent does not create a view and the base Fragment returns null, so in practice the
        // layout is inflated here without being attached; the fragment manager attaches it.
        rootView = super.onCreateView(inflater, container, args);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.screen_shopdetail, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The parent's cleanup must run first: it removes the refresh listener while noImageText
        // is still set, and the field is only cleared afterwards.
        super.onDestroyView();
        rootView = null;

        // limpiamos también las referencias a las vistas enlazadas
        scrollView    = null;
        photo         = null;
        imageLoader   = null;
        noImageText   = null;
        cityText      = null;
        nameText      = null;
        addressText   = null;
        distanceText  = null;
        phoneText     = null;
        emailText     = null;
    }

    /**
     * Runs inside onCreate, where the fragment is attached and getActivity is usable. It creates
     * the preferences, registers with the current notifier, copies the shop argument and finally
     * calls the empty afterInject hook.
     */
    private void initFields(Bundle args) {
        sessionManager = new MainPreferences(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        afterInject();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The parent's onViewCreated runs first and uses only shop and sessionManager. The views
        // are bound when the notifier calls onViewChanged, just before initialize.
        injectionHelper.notifyViewChanged(this);
    }

    // builder estático — permite instanciar el fragmento con argumentos desde el exterior
    public static ShopDetailFragmentBuilder builder() {
        return new ShopDetailFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews view) {
        // A field becomes null if its id is missing from the layout. Only the phone and e-mail
        // listeners are guarded against that. initialize runs last so every field is assigned
        // before binding.
        scrollView = (ScrollView) view.internalFindViewById(R.id.scScroll);
        photo = (AspectLockedImageView) view.internalFindViewById(R.id.imgPhoto);
        imageLoader = (Imageload) view.internalFindViewById(R.id.imageload);
        noImageText = (TextView) view.internalFindViewById(R.id.tvNoImage);
        cityText = (TextView) view.internalFindViewById(R.id.tvCity);
        nameText = (TextView) view.internalFindViewById(R.id.tvName);
        addressText = (TextView) view.internalFindViewById(R.id.tvAddress);
        distanceText = (TextView) view.internalFindViewById(R.id.tvDistance);
        phoneText = (TextView) view.internalFindViewById(R.id.tvPhone);
        emailText = (TextView) view.internalFindViewById(R.id.tvEmail);
        if (phoneText != null) {
            phoneText.setOnClickListener(new CallClickListener(this));
        }
        if (emailText != null) {
            emailText.setOnClickListener(new EmailClickListener(this));
        }
        initialize();
    }

    private void injectArguments() {
        // Without arguments or a "shop" key, shop keeps its previous value, which is null on a new
        // instance; the builder's setShop supplies this key.
        Bundle bundle = getArguments();
        if (bundle == null)
            return;
        if (bundle.containsKey("shop")) {
            shop = (Venue) bundle.getSerializable("shop");
        }
    }
}
