/*
 * Holds one shared Typeface per Avenir Next weight, loaded from the app's assets. init must be
 * called with the app's Resources before any getter, since every field starts as null and each
 * getter returns its field as is. Calling init again loads fresh Typefaces over the old ones.
 */
package com.valmerix.valmerix.ui.font;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;

public final class AvenirFonts {

    private static Typeface boldItalic = null;
    private static Typeface bold = null;
    private static Typeface demiBoldItalic = null;
    private static Typeface demiBold = null;
    private static Typeface heavy = null;
    private static Typeface italic = null;
    private static Typeface light = null;
    private static Typeface medium = null;
    private static Typeface regular = null;

    public static void init(final Resources resources) {

        // Paths are relative to the assets folder; Typeface.createFromAsset throws a
        // RuntimeException if a file cannot be loaded, leaving the fields before it set and those
        // after it unchanged.
        final AssetManager assets = resources.getAssets();

        AvenirFonts.boldItalic = Typeface.createFromAsset(assets, "fonts/avenir_next_bold_italic.ttf");
        AvenirFonts.bold = Typeface.createFromAsset(assets, "fonts/avenir_next_bold.ttf");
        AvenirFonts.demiBoldItalic = Typeface.createFromAsset(assets, "fonts/avenir_next_demi_bold_italic.ttf");
        AvenirFonts.demiBold = Typeface.createFromAsset(assets, "fonts/avenir_next_demi_bold.ttf");
        AvenirFonts.heavy = Typeface.createFromAsset(assets, "fonts/avenir_next_heavy.ttf");
        AvenirFonts.italic = Typeface.createFromAsset(assets, "fonts/avenir_next_italic.ttf");
        AvenirFonts.light = Typeface.createFromAsset(assets, "fonts/avenir_next_light.ttf");
        AvenirFonts.medium = Typeface.createFromAsset(assets, "fonts/avenir_next_medium.ttf");
        AvenirFonts.regular = Typeface.createFromAsset(assets, "fonts/avenir_next_regular.ttf");
    }

    public static Typeface getBold() {

        return AvenirFonts.bold;
    }

    public static Typeface getDemiBold() {

        return AvenirFonts.demiBold;
    }

    public static Typeface getMedium() {

        return AvenirFonts.medium;
    }

    public static Typeface getRegular() {

        return AvenirFonts.regular;
    }

    /**
     * Private so the class is used only through its static members.
     */
    private AvenirFonts() {
    }
}
