/*
 * Holds process-wide text styles as numbered slots and applies them to TextViews. loadFonts must
 * run first. It creates three Open Sans typefaces from assets and fills two sets of 24-entry
 * tables of typeface, size and colour: one set for phones and an alternate set for tablets.
 * applyStyle then takes a 1-based style number, checks its range, picks a set from
 * MainApplication.isTablet and sets all three properties on the view.
 */
package com.ralnomex.corporate.ui.toolkit;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ralnomex.corporate.R;
import com.ralnomex.corporate.main.MainApplication;

public class Typography {

    /**
     * Created on each loadFonts call, and every slot shares one of these three instances.
     */
    public static Typeface regularTypeface;
    public static Typeface boldTypeface;
    public static Typeface semiboldTypeface;

    /**
     * Slot i holds style number i+1. All six arrays must keep the same length, because applyStyle
     * checks the range against typefaces alone.
     */
    public static Typeface[] typefaces = new Typeface[24];
    public static int[] textSizes = new int[24];
    public static int[] textColors = new int[24];

    /**
     * Tablet tables; they match the phone tables except for styles 23 and 24, where regular and
     * bold are swapped.
     */
    public static Typeface[] altTypefaces = new Typeface[24];
    public static int[] altTextSizes = new int[24];
    public static int[] altTextColors = new int[24];

    /**
     * Must be called with a context holding these assets and colours before any applyStyle call;
     * until then the tables hold null typefaces and zero colours. Calling it again rebuilds the
     * typefaces and overwrites every slot.
     */
    public static void loadFonts(Context context) {
        regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        semiboldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");

        // The slot order is a contract with callers; ProductAdapter, for one, uses styles 7, 11,
        // 17 and 19.
        typefaces[0] = regularTypeface;
        typefaces[1] = regularTypeface;
        typefaces[2] = semiboldTypeface;
        typefaces[3] = regularTypeface;
        typefaces[4] = semiboldTypeface;
        typefaces[5] = boldTypeface;
        typefaces[6] = regularTypeface;
        typefaces[7] = regularTypeface;
        typefaces[8] = semiboldTypeface;
        typefaces[9] = regularTypeface;
        typefaces[10] = semiboldTypeface;
        typefaces[11] = semiboldTypeface;
        typefaces[12] = semiboldTypeface;
        typefaces[13] = boldTypeface;
        typefaces[14] = boldTypeface;
        typefaces[15] = regularTypeface;
        typefaces[16] = regularTypeface;
        typefaces[17] = regularTypeface;
        typefaces[18] = semiboldTypeface;
        typefaces[18] = semiboldTypeface;
        typefaces[19] = semiboldTypeface;
        typefaces[20] = regularTypeface;
        typefaces[21] = regularTypeface;
        typefaces[22] = regularTypeface;
        typefaces[23] = boldTypeface;

        // These values go to TextView.setTextSize(float), which reads them as scaled pixels, so 13
        // means 13 sp.
        textSizes[0] = 13;
        textSizes[1] = 15;
        textSizes[2] = 18;
        textSizes[3] = 12;
        textSizes[4] = 13;
        textSizes[5] = 15;
        textSizes[6] = 13;
        textSizes[7] = 15;
        textSizes[8] = 11;
        textSizes[9] = 12;
        textSizes[10] = 13;
        textSizes[11] = 13;
        textSizes[12] = 13;
        textSizes[13] = 10;
        textSizes[14] = 12;
        textSizes[15] = 11;
        textSizes[16] = 11;
        textSizes[17] = 10;
        textSizes[18] = 11;
        textSizes[19] = 13;
        textSizes[20] = 13;
        textSizes[21] = 13;
        textSizes[22] = 18;
        textSizes[23] = 18;

        // Colours are resolved to ints here, and applyStyle uses these stored values rather than
        // reading resources again.
        Resources res = context.getResources();
        textColors[0] = res.getColor(R.color.T1);
        textColors[1] = res.getColor(R.color.T2);
        textColors[2] = res.getColor(R.color.T3);
        textColors[3] = res.getColor(R.color.T4);
        textColors[4] = res.getColor(R.color.T5);
        textColors[5] = res.getColor(R.color.T6);
        textColors[6] = res.getColor(R.color.T7);
        textColors[7] = res.getColor(R.color.T8);
        textColors[8] = res.getColor(R.color.T9);
        textColors[9] = res.getColor(R.color.T10);
        textColors[10] = res.getColor(R.color.T11);
        textColors[11] = res.getColor(R.color.T12);
        textColors[12] = res.getColor(R.color.T13);
        textColors[13] = res.getColor(R.color.T14);
        textColors[14] = res.getColor(R.color.T15);
        textColors[15] = res.getColor(R.color.T16);
        textColors[16] = res.getColor(R.color.T17);
        // Some colour resources fill several slots: T10 serves styles 10 and 18, T13 serves styles
        // 13 and 19, and T18 serves styles 20 and 21.
        textColors[17] = res.getColor(R.color.T10);
        textColors[18] = res.getColor(R.color.T13);
        textColors[19] = res.getColor(R.color.T18);
        textColors[20] = res.getColor(R.color.T18);
        textColors[21] = res.getColor(R.color.T19);
        textColors[22] = res.getColor(R.color.T20);
        textColors[23] = res.getColor(R.color.T21);

        altTypefaces[0] = regularTypeface;
        altTypefaces[1] = regularTypeface;
        altTypefaces[2] = semiboldTypeface;
        altTypefaces[3] = regularTypeface;
        altTypefaces[4] = semiboldTypeface;
        altTypefaces[5] = boldTypeface;
        altTypefaces[6] = regularTypeface;
        altTypefaces[7] = regularTypeface;
        altTypefaces[8] = semiboldTypeface;
        altTypefaces[9] = regularTypeface;
        altTypefaces[10] = semiboldTypeface;
        altTypefaces[11] = semiboldTypeface;
        altTypefaces[12] = semiboldTypeface;
        altTypefaces[13] = boldTypeface;
        altTypefaces[14] = boldTypeface;
        altTypefaces[15] = regularTypeface;
        altTypefaces[16] = regularTypeface;
        altTypefaces[17] = regularTypeface;
        altTypefaces[18] = semiboldTypeface;
        altTypefaces[19] = semiboldTypeface;
        altTypefaces[20] = regularTypeface;
        altTypefaces[21] = regularTypeface;
        altTypefaces[22] = boldTypeface;
        altTypefaces[23] = regularTypeface;

        // Tablet sizes equal the phone sizes in every slot.
        altTextSizes[0] = 13;
        altTextSizes[1] = 15;
        altTextSizes[2] = 18;
        altTextSizes[3] = 12;
        altTextSizes[4] = 13;
        altTextSizes[5] = 15;
        altTextSizes[6] = 13;
        altTextSizes[7] = 15;
        altTextSizes[8] = 11;
        altTextSizes[9] = 12;
        altTextSizes[10] = 13;
        altTextSizes[11] = 13;
        altTextSizes[12] = 13;
        altTextSizes[13] = 10;
        altTextSizes[14] = 12;
        altTextSizes[15] = 11;
        altTextSizes[16] = 11;
        altTextSizes[17] = 10;
        altTextSizes[18] = 11;
        altTextSizes[19] = 13;
        altTextSizes[20] = 13;
        altTextSizes[21] = 13;
        altTextSizes[22] = 18;
        altTextSizes[23] = 18;

        // Tablet colours repeat the phone mapping slot for slot.
        altTextColors[0] = res.getColor(R.color.T1);
        altTextColors[1] = res.getColor(R.color.T2);
        altTextColors[2] = res.getColor(R.color.T3);
        altTextColors[3] = res.getColor(R.color.T4);
        altTextColors[4] = res.getColor(R.color.T5);
        altTextColors[5] = res.getColor(R.color.T6);
        altTextColors[6] = res.getColor(R.color.T7);
        altTextColors[7] = res.getColor(R.color.T8);
        altTextColors[8] = res.getColor(R.color.T9);
        altTextColors[9] = res.getColor(R.color.T10);
        altTextColors[10] = res.getColor(R.color.T11);
        altTextColors[11] = res.getColor(R.color.T12);
        altTextColors[12] = res.getColor(R.color.T13);
        altTextColors[13] = res.getColor(R.color.T14);
        altTextColors[14] = res.getColor(R.color.T15);
        altTextColors[15] = res.getColor(R.color.T16);
        altTextColors[16] = res.getColor(R.color.T17);
        altTextColors[17] = res.getColor(R.color.T10);
        altTextColors[18] = res.getColor(R.color.T13);
        altTextColors[19] = res.getColor(R.color.T18);
        altTextColors[20] = res.getColor(R.color.T18);
        altTextColors[21] = res.getColor(R.color.T19);
        altTextColors[22] = res.getColor(R.color.T20);
        altTextColors[23] = res.getColor(R.color.T21);
    }

    /**
     * Maps fontNumber 1 to 24 onto index fontNumber - 1. For example, 24 reads index 23, which is
     * bold, 18 sp and T21 on phones but regular on tablets. 0 or 25 throws
     * IllegalArgumentException before the view is touched.
     */
    public static void applyStyle(TextView view, int fontNumber) {
        if(fontNumber < 1 || fontNumber > typefaces.length) {
            throw new IllegalArgumentException("fontNumber must be between 1 and " + typefaces.length);
        }

        // The tablet check runs on every call, so the chosen set follows whatever isTablet reports
        // at that moment.
        if(!MainApplication.getInstance().isTablet()) {
            view.setTypeface(typefaces[fontNumber - 1]);
            view.setTextSize(textSizes[fontNumber - 1]);
            view.setTextColor(textColors[fontNumber - 1]);
        }
        else {
            view.setTypeface(altTypefaces[fontNumber - 1]);
            view.setTextSize(altTextSizes[fontNumber - 1]);
            view.setTextColor(altTextColors[fontNumber - 1]);
        }
    }
}
