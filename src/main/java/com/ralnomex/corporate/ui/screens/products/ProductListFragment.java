/*
 * Displays a category's products in a grid, loading them page by page through a TransferTask actor
 * and reporting screen views, product clicks and impressions to analytics. onStart triggers the
 * first loadPage; the result arrives in onActorSuccess on the main thread, which replaces or
 * extends products, refreshes the adapter, sends impressions and advances page. The loading flag,
 * page and endReached are shared between loadPage and the actor callbacks, and requestId ties
 * responses to this instance. setupScreen registers the actor and refresh listeners that
 * onDestroyView removes.
 */
package com.ralnomex.corporate.ui.screens.products;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.model.Category2;
import com.ralnomex.corporate.model.Filters;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.transfer.TransferRequest;
import com.ralnomex.corporate.transfer.TransferResult;
import com.ralnomex.corporate.transfer.TransferTask;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.LoaderView_;
import com.ralnomex.corporate.ui.commonviews.LoadingView;
import com.ralnomex.corporate.ui.commonviews.NoConnectionView;
import com.ralnomex.corporate.ui.commonviews.NoConnectivityView;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;
import com.ralnomex.corporate.util.store.ContentStore;

import java.util.ArrayList;
import java.util.Locale;

public class ProductListFragment extends Fragment implements ActorListener, RefreshListener, TopBarListener {

	ProductAdapter productAdapter;

	RelativeLayout contentContainer;

	GridView gridView;

	Button sortButton, filterButton;

	LinearLayout buttonBar;

	Button actionButton;

	View placeholderView;

	MenuType menuType;

	Category2 section;

	String categoryName;

	MainPreferences settings;

	LoadingView loader;

	NoConnectionView errorView;

	MainApplication navigator;

	InteractorsMediator requestManager;

	/**
	 * Holds the accumulated product list and facets; null until the first successful load.
	 */
	Filters products = null;

	/**
	 * Index sent with the next request; after each incomplete result it becomes the returned
	 * request's priority plus one.
	 */
	int page = 0;

	/**
	 * True while a request is in flight, so loadPage ignores overlapping calls.
	 */
	boolean loading = false;

	/**
	 * Set when a response batch is empty or holds fewer products than request.getTimeoutMs().
	 */
	boolean endReached = false;

	Bundle analyticsParams = new Bundle();

	String analyticsPath = "";

	/**
	 * Derived from this instance's hash code; actor callbacks drop responses whose command key
	 * differs.
	 */
	String requestId;

	boolean firstStart;

	boolean firstLoad;

	public ProductListFragment () {

		super();

		// Retaining the instance keeps requestId, page and loaded products through activity
		// recreation, and firstStart stops later onStart calls from reloading.
		setRetainInstance( true );

		requestId = String.valueOf( hashCode() );
		firstStart = true;
		firstLoad = true;
	}

	@Override
	public void onCreate ( Bundle savedInstanceState ) {

		super.onCreate( savedInstanceState );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState ) {

		super.onViewCreated ( view, savedInstanceState );

		// A section without a title gets the home bar and no screen-view tracking; otherwise an
		// analytics path is built and the item-list bar shows the upper-cased title.
		if ( section.getTitle() == null ) {
			TopBarView.installOnActionBar ( (MainActivity) getActivity(), TopBarStyle.HOME, this, AppUtils.isTypeAllowed ( settings.getCountryType().get(), settings.getCountryId().get() ) );
		}
		else {

			String category = categoryName != null ? categoryName : "";
			category = AppUtils.stripAccents( category );
			category = category.toLowerCase( Locale.US );

			String subcategory = ( section != null && section.getTitle() != null ) ? section.getTitle() : "";
			subcategory = AppUtils.stripAccents( subcategory );
			subcategory = subcategory.toLowerCase( Locale.US );

			// Built from the inside out: category "shoes" and subcategory "boots" give
			// "shoes/boots/subhome", an empty category gives "boots/subhome", and both empty leave
			// "subhome".
			analyticsPath = "subhome";

			if ( subcategory.length() > 0 )
				analyticsPath = subcategory + "/" + analyticsPath;

			if ( category.length() > 0 )
				analyticsPath = category + "/" + analyticsPath;

			analyticsParams.putString( "category", category );
			analyticsParams.putString( "section", category );
			analyticsParams.putString( "subsection1", subcategory );
			analyticsParams.putString( "subcategory", subcategory );

			AnalyticsTracker.getInstance().trackView( analyticsPath, "subhome", "Subsection", analyticsParams );

			TopBarView.installOnActionBar ( (MainActivity) getActivity(), TopBarStyle.ITEM_LIST, this, AppUtils.isTypeAllowed ( settings.getCountryType().get(), settings.getCountryId().get() ) );
			TopBarView.setTitle( section.getTitle().toUpperCase() );
		}

		TopBarView.setRightImageDrawable ( getResources().getDrawable( R.drawable.ic_profile ) );
	}

	/**
	 * Must run once views are bound: it adds the loader, builds the grid, and registers for
	 * TransferTask results and content refresh, both undone in onDestroyView.
	 */
	void setupScreen() {

		addLoader();
		setupGrid();
		requestManager.addListener( this, TransferTask.class );

		ContentStore.addRefreshListener( this );
		onRefresh();
	}

	private void addLoader () {

		loader = LoaderView_.build ( getActivity() );

		contentContainer .addView( loader );
	}

	private void setupGrid () {

		buttonBar.setVisibility( View.GONE );

		Typography.applyStyle( filterButton, 7 );
		Typography.applyStyle( sortButton, 7 );

		filterButton.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick( View view ) {
				// Opens the filter screen with the facets from the latest loaded result.
				ScreenNavigator.showFilterScreen( getActivity(), products.getFacets() );
			}
		});

		sortButton.setOnClickListener ( new View.OnClickListener () {

			@Override
			public void onClick( View view ) {

				// Four fixed sort option labels are handed to a list screen.
				ArrayList < String > items = new ArrayList<> (  );
				items.add( "NUESTRA SELECCIÓN" );
				items.add( "PRECIO EN ORDEN ASCENDENTE" );
				items.add( "PRECIO EN ORDEN DESCENDENTE" );
				items.add( "NOVEDADES" );

				ScreenNavigator.showListScreen( getActivity(), items );
			}
		} );

		// Starts with no items when nothing has loaded yet; refreshAdapter later hands it the
		// product list.
		productAdapter = new ProductAdapter( this, getActivity (), R.layout.cell_grid_item, products != null ? products.getProducts() : null, AppUtils.isTypeAllowed ( settings.getCountryType().get(), settings.getCountryId().get() ), settings.getCountryId().get() );

		gridView .setAdapter( productAdapter );

		gridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick( AdapterView < ? > parent, View view, int position, long id ) {

				// Taps are ignored while offline, before any tracking or navigation.
				if ( !AppUtils.isNetworkAvailable( getActivity() ) ) {
					return;
				}

				Product2 product = products.getProducts().get( position );

				String itemName = product.getBrand();

				itemName = AppUtils.stripAccents( itemName );
				itemName = itemName.toLowerCase( Locale.US );

				String category = categoryName != null ? categoryName : "";
				category = AppUtils.stripAccents( category );
				category = category.toLowerCase( Locale.US );

				String subcategory = ( section != null && section.getTitle() != null ) ? section.getTitle() : "";
				subcategory = AppUtils.stripAccents( subcategory );
				subcategory = subcategory.toLowerCase( Locale.US );

				Bundle item = new Bundle();
				item.putString( "item_id", product.getName() );
				item.putString( "item_name", itemName );
				// Category "shoes" with subcategory "boots" yields "shoes/boots", with no
				// subcategory "shoes/", and with no category just the subcategory or an empty
				// string.
				item.putString( "item_category", category.length() > 0 ? category + "/" + ( subcategory.length() > 0 ? subcategory : "" ) : ( subcategory.length() > 0 ? subcategory : "" ) );
				item.putString( "item_brand", "Acme" );
				item.putDouble( "price", product.getRating() );
				item.putString( "currency", product.getUnit() != null ? product.getUnit() : "" );
				item.putLong( "index", position );
				item.putLong( "dimension9", 1 );
				// Uses stock when it is nonzero, otherwise falls back to the rating value.
				item.putLong( "dimension35", product.getStock() == 0 ? product.getRating() : product.getStock() );
				item.putString( "dimension25", "yes" );

				ArrayList < Bundle > items = new ArrayList < Bundle > ();
				items.add( item );

				Bundle params = new Bundle();
				params.putParcelableArrayList( "items", items );

				AnalyticsTracker.getInstance().trackEvent( "select_content", analyticsPath, itemName, "Product Details", "ecommerceData", "productClick", product.getName(), 0, params );

				// The detail screen receives the whole loaded list along with the tapped position.
				ScreenNavigator.showItemDetailWithList( getActivity(), ListSource.SEARCH_RESULT, products.getProducts(), position, section, categoryName );
			}
		});
	}

	@Override
	public void onDestroyView () {

		super.onDestroyView();

		// Mirrors the registrations in setupScreen so a destroyed view stops receiving actor
		// results and refresh calls.
		requestManager.removeListener( this, TransferTask.class );

		ContentStore.removeRefreshListener( this );
	}

	@Override
	public void onStart () {

		super.onStart();

		// Only the first start resets paging and loads; later starts, including after the retained
		// instance gets a new view, keep the current products.
		if ( this.firstStart ) {

			this.firstStart = false;

			page = 0;
			loading = false;
			endReached = false;

			loadPage();
		}
	}

	public void loadPage () {

		// Allows one request in flight. A success with an incomplete result, a TransferTask
		// failure, or no connection clears loading again.
		if ( !loading ) {

			loading = true;

			if ( AppUtils.isNetworkAvailable( getActivity() ) ) {

				loader .showLoader();
				// requests pages of 40 products
				requestManager.createActorWithParams ( TransferTask.class, requestId, new TransferRequest ( settings.getCountryId().get(), settings.getLanguageId().get(), section.getName(), page, 40 ) );
			}
			else {

				// Offline, an error view is added to the container and loading is cleared so a
				// later call can try again.
				errorView = NoConnectivityView.build ( getActivity() );
				contentContainer.addView( errorView );
				loading = false;
			}
		}
	}

	/**
	 * Pushes the current list to the adapter; products must be non-null here.
	 */
	public void refreshAdapter () {

		productAdapter .setItems( products.getProducts() );
	}

	@Override
	public void onRefresh () {

		sortButton.setText( AppUtils.getTranslation ( "gallery", "sort" ) );
		filterButton.setText( AppUtils.getTranslation ( "gallery", "filter" ) );
	}

	@Override
	public void onLeftClicked( TopBarView topBarView ) {

		ScreenNavigator.showMenu();
		AnalyticsTracker.getInstance().trackInteraction( "", "", "", "burger menu app", "display", "", 0, null );
	}

	@Override
	public void onTitleClicked( TopBarView topBarView ) {

		// Tapping the title scrolls the grid back to the top.
		gridView.smoothScrollToPosition( 0 );
	}

	@Override
	public void onShopClicked( TopBarView topBarView ) {

		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
	}

	@Override
	public void onRightClicked( TopBarView topBarView ) {

		ScreenNavigator.showUserMenu();
		AnalyticsTracker.getInstance().trackInteraction( "", "", "", "user menu app", "display", "", 0, null );
	}

	/**
	 * Cancel leaves the screen; OK calls loadPage again with the same page, which can only proceed
	 * because onActorError has already cleared loading.
	 */
	public void showLoadError () {

		AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

		builder.setMessage( AppUtils.getTranslation ( "common", "alertErrorDownloadData" ) )
			.setNegativeButton( AppUtils.getTranslation ( "common", "cancel" ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick( DialogInterface dialog, int id ) {

					dialog.cancel();
					ScreenNavigator.goBack( getActivity() );
				}
			})
			.setPositiveButton( AppUtils.getTranslation ( "common", "ok" ), new DialogInterface.OnClickListener() {

				@Override
				public void onClick( DialogInterface dialog, int id ) {

					dialog.cancel();
					loadPage ();
				}
			});

			builder.create();
			builder.show();
	}

	@Override
	public void onActorSuccess ( final Command command, final Params params, final BaseResult result ) {

		// All handling is posted to the main thread, where the views and the paging fields are
		// touched.
		AppUtils.runOnMainThread ( new Runnable() {

			@Override
			public void run() {

				// Ignores other commands and TransferTask results for another requestId.
				if ( command instanceof TransferTask && requestId.equals( command.getKey() ) ) {

					TransferRequest request = (TransferRequest) params;
					TransferResult results = (TransferResult) result;

					loader.hideLoader();

					Filters productos = null;

					// A priority of 0 or a complete result replaces the list; otherwise the batch
					// is appended, the total count set to the new size and the facets replaced,
					// e.g. 40 held plus 25 returned gives a total of 65.
					if( request.getPriority() == 0 || results.getComplete() ) {
						productos = results.getResult();
					}
					else {
						products.getProducts().addAll( results.getResult().getProducts() );
						products.setTotalCount( products.getProducts().size());
						products.setFacets( results.getResult().getFacets() );
						productos = products;
					}
					products = productos;


					refreshAdapter();

					// An empty batch or one smaller than request.getTimeoutMs() marks the end of
					// the list.
					if ( results.getResult().getProducts().size() == 0 || results.getResult().getProducts().size() < request.getTimeoutMs() ) {
						endReached = true;
					}

					// Only incomplete results send impressions, clear loading and advance page.
					if ( !results.getComplete() ) {

						ArrayList < Bundle > items = new ArrayList < Bundle > ();

						String category = categoryName != null ? categoryName : "";
						category = AppUtils.stripAccents( category );
						category = category.toLowerCase( Locale.US );

						String subcategory = ( section != null && section.getTitle() != null ) ? section.getTitle() : "";
						subcategory = AppUtils.stripAccents( subcategory );
						subcategory = subcategory.toLowerCase( Locale.US );

						String itemCategory = category.length() > 0 ? category + "/" + ( subcategory.length() > 0 ? subcategory : "" ) : ( subcategory.length() > 0 ? subcategory : "" );

						// Starts at page * 40 so products from earlier pages are not reported
						// again; with page 2 and 95 held products, indices 80 to 94 are sent.
						for ( int i = page * 40; i < products.getProducts().size(); ++i ) {

							Product2 product = products.getProducts().get( i );

							String itemName = product.getBrand();

							itemName = AppUtils.stripAccents( itemName );
							itemName = itemName.toLowerCase( Locale.US );

							Bundle item = new Bundle();
							item.putString( "item_id", product.getName() );
							item.putString( "item_name", itemName );
							item.putString( "item_category", itemCategory );
							item.putString( "item_brand", "Acme" );
							item.putDouble( "price", product.getRating() );
							item.putString( "currency", product.getUnit() != null ? product.getUnit() : "" );
							item.putLong( "index", i );
							item.putLong( "dimension9", 1 );
							item.putLong( "dimension35", product.getStock() == 0 ? product.getRating() : product.getStock() );
							item.putString( "dimension25", "yes" );

							items.add( item );
						}

						// No event is sent when the loop added nothing.
						if ( items.size() > 0 ) {

							Bundle params = new Bundle();
							params.putParcelableArrayList( "items", items );
							params.putString( "item_list", "Search Results" );

							AnalyticsTracker.getInstance().trackEvent( "view_search_results", analyticsPath, "subhome", "Subsection", "ecommerceData", "productImpressions", itemCategory, 1, params );
						}

						loading = false;

						// The next page follows the returned request, not the page field, e.g.
						// priority 2 sets page to 3.
						page = request.getPriority() + 1;
					}
				}
			}
		});
	}

	@Override
	public void onActorError ( final Command command, Params params, Exception exception ) {
		// Errors for another requestId are ignored; matching ones hide the loader and show the
		// retry dialog on the main thread.
		if( requestId.equals( command.getKey() ) ) {
			AppUtils.runOnMainThread( new Runnable() {

				@Override
				public void run () {

					loader .hideLoader();

					if ( command instanceof TransferTask ) {
						loading = false;
					}
					showLoadError();
				}
			});
		}
	}

	void onCleared() {

	}
}
