/*
 * Shows one promotional slot of the site's "home" content: a background image, optional text and
 * an optional button, all read from the JSON object named by sectionName. A subclass looks up the
 * views and then calls refreshContent, which fills them through bindContent. While the view exists
 * the action bar is hidden and screen sliding is locked, and onDestroyView restores both. Taps on
 * the image or the button open url in an outside viewer, each only in one of the two button
 * states.
 */
package com.ralnomex.corporate.ui.screens.home2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draderen.library.content.ContentManager;
import com.ralnomex.corporate.main.MainActivity;
import com.ralnomex.corporate.main.MainApplication;
import com.ralnomex.corporate.ui.commonviews.TopBarListener;
import com.ralnomex.corporate.ui.commonviews.TopBarStyle;
import com.ralnomex.corporate.ui.commonviews.TopBarView;
import com.ralnomex.corporate.ui.dialogs.ScreenNavigator;
import com.ralnomex.corporate.ui.toolkit.Typography;

import org.json.JSONObject;

public class HomeFragment extends Fragment implements TopBarListener {
    RelativeLayout rlMain;

    Button btnOpen;

    TextView textView;

    ImageView backgroundImageView;

    /**
     * Set together by bindContent and always opposite afterwards; before the first bind both are
     * false, so neither link method opens anything.
     */
    boolean buttonTextEmpty = false;
    boolean buttonTextShown = false;

    String sectionName = "";

    String url = "";

    /**
     * Retained across configuration changes, so sectionName, url and the two flags survive while
     * the views are rebuilt.
     */
    public HomeFragment() {
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TopBarView.installOnActionBar((MainActivity) getActivity(), TopBarStyle.EMPTY, this, false);
        ((MainActivity) getActivity()).getSupportActionBar().hide();
        ScreenNavigator.lockSliding();
    }

    void refreshContent(){
        bindContent();
    }

    void bindContent(){

        // The slot is chosen by sectionName; missing keys below fall back to empty strings through
        // optString.
        JSONObject slot = ContentManager.getInstance().getSelectedSite().getContent("home").getObject(sectionName);

        String buttonText = slot.optString("button_text", "");
        buttonTextEmpty = buttonText.length() == 0;
        buttonTextShown = !buttonTextEmpty;

        if (buttonTextShown) {
            btnOpen.setVisibility(View.VISIBLE);
            btnOpen.setText(buttonText);
        }else {
            btnOpen.setVisibility(View.GONE);
        }

        btnOpen.setTypeface(Typography.semiboldTypeface);

        String imageUrl = slot.optString("url_image", "");

        // With no image URL the view keeps whatever image it already shows.
        if (imageUrl.length() > 0) {
            MainApplication.getInstance().getImageLoader().displayImage(imageUrl, backgroundImageView);
        }

        String text = slot.optString("text", "");

        if (text.length() > 0) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }else {
            textView.setVisibility(View.GONE);
        }

        textView.setTypeface(Typography.semiboldTypeface);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((MainActivity) getActivity()).getSupportActionBar().show();
        ScreenNavigator.unlockSliding();
    }

    /**
     * Opens url only when the slot has no button text, the case in which the background image is
     * the tap target; an empty url or a detached fragment does nothing.
     */
    public void openButtonLink() {
        if(buttonTextEmpty) {
            if (url.length() > 0 && getActivity() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        }
    }

    /**
     * Counterpart of openButtonLink: acts only while the button is visible, with the same url and
     * activity checks.
     */
    public void openTextLink() {
        if(buttonTextShown ) {
            if (url.length() > 0 && getActivity() != null) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                getActivity().startActivity(i);
            }
        }
    }

    @Override
    public void onLeftClicked(TopBarView topBar) {
        // Leaving from the top bar closes the whole hosting activity rather than popping this
        // screen.
        getActivity().finish();
    }

    @Override
    public void onTitleClicked(TopBarView topBar) {}

    @Override
    public void onShopClicked(TopBarView topBar) {}

    @Override
    public void onRightClicked(TopBarView topBar) {}

}
