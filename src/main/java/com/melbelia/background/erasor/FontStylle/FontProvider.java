/*
 * Maps display font names to files under the assets fonts folder and loads them as Typeface
 * objects on demand. The constructor fills a name-to-file map and, separately, an ordered list of
 * the same 27 names, which getFontNames hands to pickers. The two must be kept in step when a font
 * is added. getTypeface creates each typeface the first time its name is requested and caches it,
 * so later calls return the same object.
 */
package com.melbelia.background.erasor.FontStylle;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FontProvider {
    private static final String DEFAULT_FONT_NAME = "arial";
    /**
     * Keys are the names shown to users. Values are file names relative to the fonts asset folder,
     * with a mix of .ttf and .otf files.
     */
    private final Map<String, String> fontNameToTypefaceFile;
    /**
     * The order of additions is the order users see; arial comes last even though it is the
     * default.
     */
    private final List<String> fontNames = new ArrayList<>();
    private final Resources resources;
    /**
     * Filled lazily by getTypeface and never cleared, so it holds at most one entry per name
     * requested.
     */
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public FontProvider(Resources resources) {
        this.resources = resources;
        this.fontNameToTypefaceFile = new HashMap<>();
        this.fontNameToTypefaceFile.put("Bello Pro", "font1.ttf");
        this.fontNameToTypefaceFile.put("Playball", "font2.ttf");
        this.fontNameToTypefaceFile.put("Cookie-Regular", "font3.ttf");
        this.fontNameToTypefaceFile.put("FabfeltScript Bold Regular", "font4.ttf");
        this.fontNameToTypefaceFile.put("Sacramento", "font5.ttf");
        this.fontNameToTypefaceFile.put("Arizonia", "font6.ttf");
        this.fontNameToTypefaceFile.put("BlackJack", "font7.otf");
        this.fontNameToTypefaceFile.put("Frutilla Script Regular", "font8.ttf");
        this.fontNameToTypefaceFile.put("Hickory Jack", "font9.ttf");
        this.fontNameToTypefaceFile.put("Holland", "font10.otf");
        this.fontNameToTypefaceFile.put("Magnolia Sky", "font11.ttf");
        this.fontNameToTypefaceFile.put("Meddon", "font12.ttf");
        this.fontNameToTypefaceFile.put("Notera Personal Use Only", "font13.ttf");
        this.fontNameToTypefaceFile.put("Rachella Script Regular", "font14.ttf");
        this.fontNameToTypefaceFile.put("ShellaheraScriptDemo", "font15.ttf");
        this.fontNameToTypefaceFile.put("Signatura Monoline Script Regular", "font16.ttf");
        this.fontNameToTypefaceFile.put("Signerica Fat", "font17.ttf");
        this.fontNameToTypefaceFile.put("Silver South Script Alt", "font18.ttf");
        this.fontNameToTypefaceFile.put("Silver South Script", "font19.ttf");
        this.fontNameToTypefaceFile.put("Streetwear", "font20.otf");
        this.fontNameToTypefaceFile.put("Sunydale demo", "font21.ttf");
        this.fontNameToTypefaceFile.put("Wildera-Regular", "font22.otf");
        this.fontNameToTypefaceFile.put("WildYouth-Regular", "font23.otf");
        this.fontNameToTypefaceFile.put("BacanaRegular", "font24.ttf");
        this.fontNameToTypefaceFile.put("bianca", "font25.ttf");
        this.fontNameToTypefaceFile.put("HerrVonMuellerhoff-Regular", "font26.otf");
        this.fontNameToTypefaceFile.put("arial", "font0.otf");
        this.fontNames.add("Bello Pro");
        this.fontNames.add("Playball");
        this.fontNames.add("Cookie-Regular");
        this.fontNames.add("FabfeltScript Bold Regular");
        this.fontNames.add("Sacramento");
        this.fontNames.add("Arizonia");
        this.fontNames.add("BlackJack");
        this.fontNames.add("Frutilla Script Regular");
        this.fontNames.add("Hickory Jack");
        this.fontNames.add("Holland");
        this.fontNames.add("Magnolia Sky");
        this.fontNames.add("Meddon");
        this.fontNames.add("Notera Personal Use Only");
        this.fontNames.add("Rachella Script Regular");
        this.fontNames.add("ShellaheraScriptDemo");
        this.fontNames.add("Signatura Monoline Script Regular");
        this.fontNames.add("Signerica Fat");
        this.fontNames.add("Silver South Script Alt");
        this.fontNames.add("Silver South Script");
        this.fontNames.add("Streetwear");
        this.fontNames.add("Sunydale demo");
        this.fontNames.add("Wildera-Regular");
        this.fontNames.add("WildYouth-Regular");
        this.fontNames.add("BacanaRegular");
        this.fontNames.add("bianca");
        this.fontNames.add("HerrVonMuellerhoff-Regular");
        this.fontNames.add("arial");
    }

    /**
     * Null and empty names return the platform's Typeface.DEFAULT without touching the cache or
     * the assets. A known name such as Playball builds the path fonts/font2.ttf on its first use.
     */
    public Typeface getTypeface(@Nullable String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return Typeface.DEFAULT;
        }
        // A non-empty name must be a key of fontNameToTypefaceFile for the asset path to name a
        // real file.
        if (this.typefaces.get(fontName) == null) {
            this.typefaces.put(fontName, Typeface.createFromAsset(this.resources.getAssets(), "fonts/" + this.fontNameToTypefaceFile.get(fontName)));
        }
        // Reads the typeface back from the cache, so a first call and any later call return the
        // same instance.
        return this.typefaces.get(fontName);
    }

    public List<String> getFontNames() {
        // Returns the field itself rather than a copy, so a caller's edits change what later
        // callers see.
        return this.fontNames;
    }

    public String getDefaultFontName() {
        // The constant matches the map key of font0, so getTypeface can load it.
        return DEFAULT_FONT_NAME;
    }
}
