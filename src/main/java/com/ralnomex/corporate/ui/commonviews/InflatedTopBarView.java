package com.ralnomex.corporate.ui.commonviews;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnomex.corporate.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Top bar view that inflates its own layout and binds its child views.
 *
 */
public final class InflatedTopBarView extends TopBarView implements HasViews, OnViewChangedListener {
	
    private boolean inflated = false;

    private final OnViewChangedNotifier viewsHandler = new OnViewChangedNotifier();

    /// Static builder methods to encase the inflater logic. Relevant to the ActionBar support.
    /**
     * Constructs the inflated view for use in the layout.
     */
    public static TopBarView build(Context context) {

        InflatedTopBarView topBarView;
        topBarView = new InflatedTopBarView(context);
        // Built in code rather than from XML, so the framework never calls onFinishInflate; it is
        // called here by hand.
        topBarView.onFinishInflate();
        return topBarView;
    }

    public InflatedTopBarView(Context context) {
        super(context);
        injectViews();
    }

    @Override
    public void onFinishInflate() {
        // The flag ensures the layout is inflated only once, even if onFinishInflate is called
        // again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_common_topbar, this);
            // Inflation must come first because internalFindViewById looks up the ids among the inflated children.
            viewsHandler.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    // registers this view for the view binding callback while its own handler is active
    private void injectViews() {
        // The previous handler is put back afterwards, so this one is active only during
        // registration.
        OnViewChangedNotifier previousHandler = OnViewChangedNotifier.replaceNotifier(viewsHandler);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousHandler);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id missing from the layout; a wrong type fails with
        // ClassCastException when the result is used.
        return (T) findViewById(id);
    }

    /**
    * Binds the child views and their click listeners once the layout is inflated.
    */
    @Override
	public void onViewChanged(HasViews view) {
        // These assignments replace the static views that all bars share.
        leftButton=(ImageButton)view.internalFindViewById(R.id.leftButton);
		rightButton=(ImageButton)view.internalFindViewById(R.id.rightButton);
		shopButton=(ImageButton)view.internalFindViewById(R.id.right2Button);
		shopCountLabel = (TextView) view.internalFindViewById(R.id.right2ButtonLabel);
		titleButton =(Button)view.internalFindViewById(R.id.titleButton);
		logoView=(ImageView)view.internalFindViewById(R.id.logo);	
		titleView=(TextView)view.internalFindViewById(R.id.title);
		topBarLayout=(RelativeLayout)view.internalFindViewById(R.id.rLTopbar);
		
		// Each listener is added only if its button exists in the layout.
		if(leftButton != null) {
    		leftButton.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                	onLeftClick(v);
                }
    
    		});
    	}
    	
    	if(shopButton != null) {
    	shopButton.setOnClickListener(new OnClickListener() {
    
                @Override
                public void onClick(View v) {
                	onShopClick(v);
                }
    
    		});
    	}

    	if(rightButton != null) {
        rightButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightClick(v);
            }

    		});
    	}

        if(titleButton != null){
            titleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTitleClick(view);
                }
            });
        }
        
        // Must come after binding because it styles titleView and shopCountLabel.
        resetTextStyle();
    }

}
