/*
 * Loads typefaces from the app's assets by path and keeps them in a process-wide table, so each
 * font file is created only once. The constants are the asset paths callers pass in.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.mirolor.android.mobile.logging.JiveLogger;

import java.util.Hashtable;

public class FontUtils {
	/**
	 * Keyed by asset path and shared by all callers. Nothing in this class removes entries.
	 */
	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    public static final String JIVE_CONTENT_ICONS = "fonts/Jive/Jive-Content-Icons.ttf";

    public static final String ROBOTO_BLACK = "fonts/Roboto/Roboto-Black.ttf";
    public static final String ROBOTO_BLACK_ITALIC = "fonts/Roboto/Roboto-BlackItalic.ttf";
    public static final String ROBOTO_BOLD = "fonts/Roboto/Roboto-Bold.ttf";
    public static final String ROBOTO_BOLD_ITALIC = "fonts/Roboto/Roboto-BoldItalic.ttf";
    public static final String ROBOTO_ITALIC = "fonts/Roboto/Roboto-Italic.ttf";
    public static final String ROBOTO_LIGHT = "fonts/Roboto/Roboto-Light.ttf";
    public static final String ROBOTO_LIGHT_ITALIC = "fonts/Roboto/Roboto-LightItalic.ttf";
    public static final String ROBOTO_MEDIUM = "fonts/Roboto/Roboto-Medium.ttf";
    public static final String ROBOTO_MEDIUM_ITALIC = "fonts/Roboto/Roboto-MediumItalic.ttf";
    public static final String ROBOTO_REGULAR = "fonts/Roboto/Roboto-Regular.ttf";
    public static final String ROBOTO_THIN = "fonts/Roboto/Roboto-Thin.ttf";
    public static final String ROBOTO_THIN_ITALIC = "fonts/Roboto/Roboto-ThinItalic.ttf";

    public static final String ROBOTO_CONDENSED_REGULAR = "fonts/RobotoCondensed/RobotoCondensed-Regular.ttf";
	
	public static final String FONT_AWESOME = "fonts/FontAwesome.otf";
	public static final String FONT_QUIVIRA = "fonts/Quivira.otf";

	
	/**
	 * Synchronized so the check, create and put run as one step; the table alone only guards
	 * single calls. Failures are not cached, so a bad path is retried and returns null on every
	 * call. The context is used only when a path is first loaded.
	 */
	public static synchronized Typeface getTypeface(Context c, String assetPath) {
		if (!cache.containsKey(assetPath)) {
			try {
				Typeface t = Typeface.createFromAsset(c.getAssets(), assetPath);
				cache.put(assetPath, t);
			} catch (Exception e) {
				JiveLogger.GENERIC_LOGGER.e(FontUtils.class.getName(), "The typeface could not be loaded");
				return null;
			}
		}

		return cache.get(assetPath);
	}
}
