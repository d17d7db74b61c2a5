/*
 * Shows the user's wishlist products in a list and lets the user delete rows in an editing mode.
 * Views and dependencies are bound by the subclass, which then calls initActors. initActors
 * registers for SyncTask results, prepares the adapter and texts, and starts a SyncTask tagged
 * with instanceKey. onActorSuccess takes the records on the main thread and pushes them into the
 * adapter. Entering edit mode snapshots products. removeItem drops rows and queues their SKUs.
 * Confirming sends one IndexedSyncTask per queued SKU, and cancelling restores the snapshot.
 * Phones drive these actions from the action-bar top bar; tablets drive them from in-layout
 * buttons that call the same handlers.
 */
package com.ralnomex.corporate.ui.screens.wishlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.app.domain.actor.ActorListener;
import com.ralnomex.corporate.dispatch.InteractorsMediator;
import com.ralnomex.corporate.model.Product2;
import com.ralnomex.corporate.request.core.BaseResult;
import com.ralnomex.corporate.request.core.Command;
import com.ralnomex.corporate.request.core.Params;
import com.ralnomex.corporate.request.sync.IndexedSyncTask;
import com.ralnomex.corporate.request.sync.SyncRequest;
import com.ralnomex.corporate.request.sync.SyncResult;
import com.ralnomex.corporate.request.sync.SyncTask;
import com.ralnomex.corporate.main.AppContext_;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.Destination;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.screens.itemdetail.ListSource;
import com.ralnomex.corporate.ui.screens.shoppingbag.adapter.ItemDeleteListener;
import com.ralnomex.corporate.ui.screens.listing.adapter.ProductAdapter;
import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;
import com.ralnomex.corporate.util.AppUtils;
import com.ralnomex.corporate.util.MainPreferences;
import com.ralnomex.corporate.util.store.RefreshListener;

import java.util.ArrayList;
import java.util.List;

public class WishlistFragment extends Fragment implements ActorListener,
		RefreshListener, TopBarListener,ItemDeleteListener {

	/**
	 * Selects what the left and right top-bar buttons do, and openDetail only navigates while it
	 * is NORMAL.
	 */
	WishlistMode mode;

	/**
	 * Replaced as a whole by the sync result and by the restored snapshot, so after each
	 * replacement the adapter must be handed the new list through setItems.
	 */
	List<Product2> products = new ArrayList<Product2>();
	
	/**
	 * Snapshot of products taken when editing starts; copied back into products if the edit is
	 * cancelled.
	 */
	List<Product2> backupProducts = new ArrayList<Product2>();
	
	//SKUs removed while editing, sent for deletion when the edit is confirmed
	List<String> removedSkus = new ArrayList<String>();

	/**
	 * Assigned by the subclass during onCreate, together with userPrefs, before any view callback
	 * uses them.
	 */
	InteractorsMediator mediator;
	
	MainPreferences userPrefs;
	
	/**
	 * The view fields are bound in the subclass's onViewChanged and nulled again in its
	 * onDestroyView; the top-bar ones are only used on tablets.
	 */
	ListView listView;
	Button addButton;
	LinearLayout buttonLayout;
	TextView emptyView;
	
	ImageButton leftButton;
	TextView titleView;
	ImageButton rightButton;
	
	ProductAdapter adapter;

	//Identifies the requests started by this fragment
	String instanceKey;

	/**
	 * Retaining the instance keeps the lists and queued SKUs across activity recreation. The key
	 * tags every request this fragment starts, and onActorSuccess compares against it.
	 */
	public WishlistFragment() {
		setRetainInstance(true);
		instanceKey = String.valueOf(this.hashCode());
	}

	@Override
	public void onViewCreated(View v, Bundle savedData) {
		super.onViewCreated(v, savedData);

		AnalyticsTracker.getInstance().trackView("wishlist", "wishlist", "Brand", null);
		// On phones the top bar lives on the action bar; on tablets the layout's own buttons are
		// wired in initViews instead.
		if (!AppContext_.getInstance().isTablet()) {
			TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.ITEM_LIST, this, AppUtils.isTypeAllowed(userPrefs.getCountryType().get(), userPrefs.getCountryId().get()));		
			TopBarView.setTitle(AppUtils.getTranslation ("favorites", "title"));
			TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
			TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));		
		}
	}

	/**
	 * Needs bound views, since each step touches them. The listener is registered and the adapter
	 * built before loadProducts, so a result can be received and applied to an existing adapter.
	 */
	void initActors() {
		mediator.addListener(this, SyncTask.class);
		initViews();
		onRefresh();
		loadProducts();
	}

	public void initViews() {
		Typography.applyStyle(addButton, 5);
		Typography.applyStyle(emptyView, 7);

		if (AppContext_.getInstance().isTablet()) {
			Typography.applyStyle(titleView, 8);

			leftButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onLeftClicked(null);
				}
			});

			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onRightClicked(null);
				}
			});
		}

		// Paired with unlockSliding in onDestroyView.
		ScreenNavigator.lockSliding();
		buttonLayout.setVisibility(View.GONE);
		// A fresh view always starts out of edit mode, matching the edit icon set in
		// onViewCreated.
		mode = WishlistMode.NORMAL;
		adapter = new ProductAdapter(getActivity(), R.layout.cell_item_whislist, products != null ? products : null, this,  userPrefs.getCountryId().get().equalsIgnoreCase("es"), userPrefs.getCountryId().get());
		listView.setAdapter(adapter);
		updateEmptyView();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ScreenNavigator.unlockSliding();
		mediator.removeListener(this, SyncTask.class);
	}

	/**
	 * A null list counts as empty.
	 */
	private void updateEmptyView() {
		if (products == null || products.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The records come back through onActorSuccess, filtered by instanceKey.
	 */
	public void loadProducts() {
		mediator.createActor(SyncTask.class, instanceKey);
	}

	public void refresh() {
		adapter.setItems(products);

		// Check empty
		updateEmptyView();
	}

	/**
	 * Taps are ignored while editing, so deleting rows never opens the detail screen.
	 */
	public void openDetail(int position) {
		if (mode == WishlistMode.NORMAL) {
			ScreenNavigator.showItemDetailWithList(getActivity(), ListSource.SEARCH_RESULT, (ArrayList<Product2>)  products, position,  null,  null);
		}
	}

	/**
	 * Only queues the deletion; nothing is sent until the edit is confirmed. Example: products [A,
	 * B, C] and removeItem(1) leave products [A, C] and removedSkus [B's SKU].
	 */
	@Override
	public void removeItem(int position) {
		
		AnalyticsTracker.getInstance().trackInteraction("wishlist", "wishlist", "Brand", "wishlist area", "remove", "", 0, null);
		Product2 p = products.get(position);
		removedSkus.add(p.getSku());
		
		products.remove(position);
		adapter.notifyDataSetChanged();
		
	}


	/**
	 * Starts one IndexedSyncTask per queued SKU, each with a SyncRequest carrying the SKU and
	 * false, all tagged with instanceKey. For example, two queued SKUs start two actors. The queue
	 * is then cleared so the next edit session starts empty.
	 */
	private void flushRemovals() {
		//Flush deletion
		for (int i = 0; i < removedSkus.size(); i++) {
			mediator.createActorWithParams(IndexedSyncTask.class,
					instanceKey, new SyncRequest(
							removedSkus.get(i), false));
		}
		removedSkus.clear();
		updateEmptyView();	
	}

	
	@SuppressWarnings("static-access")
	@Override
	public void onTitleClicked(TopBarView view) {
		listView.smoothScrollToPosition(0);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLeftClicked(TopBarView view) {
		
		// In NORMAL the left button goes back; in EDITING it cancels the edit.
		switch (mode) {
		case NORMAL:
			ScreenNavigator.lockSliding();
			ScreenNavigator.goBack(getActivity());		
			break;
		case EDITING:
			if (AppContext_.getInstance().isTablet()) {
				leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
				rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
			} else {
				TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
				TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
			}
			mode = WishlistMode.NORMAL;
			// A copy is required because backupProducts is cleared on the next line; sharing the
			// list would empty products too. Clearing removedSkus discards the queued deletions.
			products = new ArrayList<Product2>(backupProducts);
			backupProducts.clear();
			removedSkus.clear();
			adapter.setItems(products);
			adapter.disableDeleteMode();
		break;
		default:
			break;
		}
	}

	@Override
	public void onShopClicked(TopBarView view) {
		ScreenNavigator.showDestination(getActivity(), Destination.SHOPPING_BAG);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRightClicked(TopBarView view) {
		// In NORMAL the right button enters editing; in EDITING it confirms the deletions made.
		switch (mode) {
		case NORMAL:
			if (AppContext_.getInstance().isTablet()) {
				leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
				rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
			} else { 
				TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_ok));
				TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_delete));
			}
			mode = WishlistMode.EDITING;
			// Copied because removeItem mutates products in place, which would otherwise also
			// alter the snapshot.
			backupProducts = new ArrayList<Product2>(products);
			adapter.enableDeleteMode();
			break;
		case EDITING:
			if (AppContext_.getInstance().isTablet()) {
				leftButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
				rightButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
			} else {
				TopBarView.setRightImageDrawable(getResources().getDrawable(R.drawable.ic_edit));
				TopBarView.setLeftImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_left));
			}
			mode = WishlistMode.NORMAL;
			// Confirming keeps the trimmed products list as shown and sends the queued removals.
			adapter.disableDeleteMode();
			//Send the removals collected while editing
			flushRemovals();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the translated texts; called once from initActors and again whenever a refresh is
	 * signalled.
	 */
	@Override
	public void onRefresh() {
		addButton.setText(AppUtils.getTranslation("favorites", "add"));
		emptyView.setText(AppUtils.getTranslation("favorites", "noFavorites"));
		if (AppContext_.getInstance().isTablet()) {
			titleView.setText(AppUtils.getTranslation ("favorites", "title"));
		}
	}

	@Override
	public void onActorSuccess(final Command command, final Params params,
			final BaseResult result) {
		
		
		// Posted to the main thread because it replaces the list and updates the adapter and
		// views.
		AppUtils.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				// Only results of this fragment's own load request are applied; results for other
				// keys or command types are ignored.
				if (command instanceof SyncTask
						&& instanceKey.equals(command.getKey())) {
					SyncResult syncResult = (SyncResult) result;
					products = syncResult.getRecords();
					refresh();
				}
			}
		});
		
	}

	/**
	 * Failures are ignored, so the list keeps whatever it last showed.
	 */
	@Override
	public void onActorError(Command command, Params params, Exception exception) {
	}
	
	
}
