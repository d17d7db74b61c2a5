/*
 * Builds and drives the custom view placed in an AppCompat action bar: installOnActionBar inflates
 * a bar, applies a TopBarStyle to the visibility of its controls, stores a weakly held listener
 * and mounts the bar as the action bar's custom view. Taps reach the on*Click methods, which
 * forward to the listener only while it is still reachable and the tapped view is visible. Most
 * child views and the cart count are static, so the static setters act on the views of whichever
 * bar was bound most recently, and they require a bar to have been bound first.
 */
package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.ui.toolkit.Typography;
import com.ralnomex.corporate.util.AnalyticsTracker;

import java.lang.ref.WeakReference;

/**
 * Abstraction to control all top bars.
 *
 */
public class TopBarView extends RelativeLayout {

    /**
     * Static, so every instance shares these; each new bar's view binding overwrites them with
     * that bar's own children.
     */
    static ImageButton leftButton,rightButton;
    /**
     * Per-instance, unlike the static views; applyState and setShopButtonVisible use the calling
     * bar's own shopButton, logoView and titleButton.
     */
    ImageButton shopButton;
    static TextView shopCountLabel , titleView;
    static RelativeLayout topBarLayout;
    ImageView logoView;
    Button titleButton;
    /**
     * Last count given to setShopLabel; it outlives any single bar so installOnActionBar can show
     * it on a freshly built label.
     */
    private static int shopCount=0;

    //callbacks
    protected WeakReference<TopBarListener> callback = null;

    /**
     * Last style passed to applyState; EMPTY until a style is applied.
     */
    protected TopBarStyle state = TopBarStyle.EMPTY;

    public TopBarView(Context context) {
        super(context);
    }
    public WeakReference<TopBarListener> getCallback() {
		return callback;
	}
	/**
	 * Held weakly, so the bar does not keep its listener alive; once the referent is collected,
	 * taps are dropped without any call.
	 */
	public void setCallback(WeakReference<TopBarListener> callback) {
        this.callback = callback;
    }

    /**
     * Runs after the child views are bound and needs titleView and shopCountLabel to be non-null;
     * installOnActionBar later restyles the title with a different Typography style, overriding
     * the one set here.
     */
    @SuppressWarnings("deprecation")
	void resetTextStyle() {
    	Typography.applyStyle(titleView, 1);
    	shopCountLabel.setTypeface(Typography.semiboldTypeface);
    	shopCountLabel.setTextSize(9);
    	shopCountLabel.setTextColor(Color.WHITE);
    }

    /**
     * Applies the passed in state to the view.
     *
     * @param state the style to apply
     */
    public void applyState(TopBarStyle state) {
        this.state = state;

        // Only EMPTY touches the shop button and its count label; every other style leaves them as
        // setShopButtonVisible last set them. INVISIBLE keeps a view's space in the layout while
        // GONE removes it, so LOGO_ONLY keeps the left button's slot occupied.
        switch (state) {
            case EMPTY:
            	leftButton.setVisibility(View.GONE);
            	titleButton.setVisibility(View.GONE);
            	rightButton.setVisibility(View.GONE);
                shopButton.setVisibility(View.GONE);
                shopCountLabel.setVisibility(View.GONE);
            	logoView.setVisibility(View.GONE);
            	titleView.setVisibility(View.GONE);
                break;
            case HOME:
            	leftButton.setVisibility(View.VISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.VISIBLE);
            	logoView.setVisibility(View.VISIBLE);
            	titleView.setVisibility(View.GONE);
                break;
            case ITEM_LIST:
            	leftButton.setVisibility(View.VISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.VISIBLE);
            	logoView.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
                break;
            case ITEM_DETAILS:
            	leftButton.setVisibility(View.VISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.GONE);
            	logoView.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
                break;
            // Gives the same visibility as ITEM_DETAILS.
            case TITLE_BACK:
            	leftButton.setVisibility(View.VISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.GONE);
            	logoView.setVisibility(View.GONE);
            	titleView.setVisibility(View.VISIBLE);
                break;
            case LOGO_BACK:
            	leftButton.setVisibility(View.VISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.GONE);
            	logoView.setVisibility(View.VISIBLE);
            	titleView.setVisibility(View.GONE);
                break;
            case LOGO_ONLY:
            	leftButton.setVisibility(View.INVISIBLE);
            	titleButton.setVisibility(View.VISIBLE);
            	rightButton.setVisibility(View.GONE);
            	logoView.setVisibility(View.VISIBLE);
            	titleView.setVisibility(View.GONE);
            	break;
            // Hides the controls without collapsing their space; installOnActionBar additionally
            // toggles the action bar itself for this style.
            case NO_TOPBAR:
            	leftButton.setVisibility(View.INVISIBLE);
            	titleButton.setVisibility(View.INVISIBLE);
            	rightButton.setVisibility(View.GONE);
            	logoView.setVisibility(View.INVISIBLE);
            	titleView.setVisibility(View.INVISIBLE);
            	break;
            default:
                break;
        }
    }


    /*
    * SETUP SOME CALLBACKS
    * */

    public void onLeftClick(View view) {
    	// The tap is dropped when no listener is set, the listener was collected, or the tapped
    	// view is not VISIBLE; the other three handlers use the same guard.
    	if (callback != null && callback.get() != null) {
    		if(view.getVisibility() == View.VISIBLE) {
    			callback.get().onLeftClicked(this);
    		}
    	}
    }
    
    public void onShopClick(View view) {
        if (callback != null && callback.get() != null) {
            if(view.getVisibility() == View.VISIBLE) {
            	callback.get().onShopClicked(this);
            	AnalyticsTracker.getInstance().trackInteraction("", "", "", "cart", "open", "", 0, null);
            }
        }
    }

    public void onRightClick(View view) {
    	if (callback != null && callback.get() != null) {
    		if(view.getVisibility() == View.VISIBLE) {
    			callback.get().onRightClicked(this);
    		}
    	}
    }
    
    public void onTitleClick(View view){
    	if(callback != null && callback.get() != null){
    		if(view.getVisibility() == View.VISIBLE){
    			callback.get().onTitleClicked(this);
    		}
    	}
    }

    /*
    * FUNCTIONS TO LINK THIS TO AN ACTIONBAR IF PRESENT
    * */

    public static void installOnActionBar(final android.support.v7.app.AppCompatActivity activity, TopBarStyle style, TopBarListener listener, boolean showRightButton) {

        final android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();

        // Without a support action bar nothing is built, no listener is stored and the action bar
        // is left untouched.
        if(actionBar == null) {
            //there is no action bar, lets not proceed with this...
            return;
        }

        // Building binds the static views to this new bar, so every static call below acts on it.
        final TopBarView inflatedView = InflatedTopBarView.build(activity);
        inflatedView.applyState(style);
        inflatedView.setCallback(new WeakReference<TopBarListener>(listener));
        // Called after applyState, so it overrides the EMPTY style's hiding of the shop button and
        // label.
        inflatedView.setShopButtonVisible(showRightButton);
        // Reapplies the saved count to the new label: after setShopLabel(3) on an earlier bar this
        // one also shows 3, while a saved 0 leaves it blank.
        setShopLabel(shopCount);

        //setup correct bar: no icon, custom view display option
        actionBar.setIcon((Drawable)null);
        actionBar.setDisplayOptions(16);
        actionBar.setCustomView(inflatedView);

        //setup some styling decals
        Typography.applyStyle(titleView, 8);
    	shopCountLabel.setTypeface(Typography.semiboldTypeface);
    	shopCountLabel.setTextSize(9);
    	shopCountLabel.setTextColor(Color.WHITE);

        // Each install with NO_TOPBAR flips the action bar: a showing bar is hidden and a hidden
        // one is shown, so two such installs in a row restore the first state.
        if(style == TopBarStyle.NO_TOPBAR ) {
            //toggle the bar depending on its current state
            if(actionBar.isShowing()) {
                actionBar.hide();
            } else {
                actionBar.show();
            }
        }

    }

    public static void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Any count of 0 or below gives empty text, e.g. 5 shows "5" while 0 and -2 show nothing; the
     * count is saved either way.
     */
    public static void setShopLabel(int count) {
        shopCount = count;
    	String t = count > 0 ? String.valueOf(count) : "";
        shopCountLabel.setText(t);
    }

    public static void setLeftImageDrawable(Drawable drawable) {
        leftButton.setImageDrawable(drawable);
    }

    /**
     * Uses this instance's shopButton but the shared static label.
     */
    public void setShopButtonVisible(boolean show){
        shopButton.setVisibility( (show) ? View.VISIBLE : View.GONE);
        shopCountLabel.setVisibility((show) ? View.VISIBLE : View.GONE);
    }
    public static void setRightImageDrawable(Drawable drawable) {
    	rightButton.setImageDrawable(drawable);
    }

    /**
     * Returns an empty string both before any bar is bound and when the title text is empty, never
     * null.
     */
    public static String getTitle() {
		if(titleView != null && titleView.getText().length() > 0) {
			return titleView.getText().toString();
		}
		return "";
	}

}
