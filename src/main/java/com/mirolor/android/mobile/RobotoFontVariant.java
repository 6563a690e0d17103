/*
 * Maps each Roboto variant to its font asset path and lets callers find a variant by string
 * resource id through a fixed lookup table. getVariantFileName returns the path stored by the
 * constructor.
 */
package com.mirolor.android.mobile;

import com.google.common.collect.ImmutableMap;

/**
 * Roboto Font variants available in the build.
 */
public enum RobotoFontVariant {

    BLACK("fonts/Roboto/Roboto-Black.ttf"),

    BOLD("fonts/Roboto/Roboto-Bold.ttf"),

    REGULAR("fonts/Roboto/Roboto-Regular.ttf"),

    THIN("fonts/Roboto/Roboto-Thin.ttf"),

    LIGHT("fonts/Roboto/Roboto-Light.ttf"),

    CONDENSED_REGULAR("fonts/RobotoCondensed/RobotoCondensed-Regular.ttf");


    /**
     * Keys are string resource ids, so each of the six ids must be distinct, because
     * ImmutableMap.Builder.build throws on duplicate keys.
     */
    private static ImmutableMap<Integer, RobotoFontVariant> lookup = new ImmutableMap.Builder<Integer, RobotoFontVariant>()
            .put(R.string.roboto_variant_regular, REGULAR)
            .put(R.string.roboto_variant_thin, THIN)
            .put(R.string.roboto_variant_light, LIGHT)
            .put(R.string.roboto_variant_condensed_regular, CONDENSED_REGULAR)
            .put(R.string.roboto_variant_black, BLACK)
            .put(R.string.roboto_variant_bold, BOLD)
            .build();

    private String variantFileName;

    RobotoFontVariant(String variantFileName) {
        this.variantFileName = variantFileName;
    }

    /**
     * Return the file name for a given variant.
     * @return
     */
    public String getVariantFileName() {
        return variantFileName;
    }

    /**
     * Returns null for any id that is not one of the six mapped resources.
     */
    public static RobotoFontVariant getByResourceId(final Integer value) {
        return lookup.get(value);
    }
}
