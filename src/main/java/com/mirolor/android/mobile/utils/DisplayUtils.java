/*
 * Display helpers bound to one Context. They format byte counts, fill or hide TextViews with HTML
 * reduced to plain text, and convert between pixels and dp using the display density. They also
 * scale image sizes against limits and wrap text in HTML font tags coloured from resources.
 * Display metrics and size formats are read once in the constructor and reused afterwards.
 */
package com.mirolor.android.mobile.utils;

import android.content.Context;
import android.graphics.Point;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.utils.html.HtmlUtils;

public class DisplayUtils {
	
	DisplayMetrics displayMetrics;
    Context context;
    /**
     * One format string per power of 1024, with index 0 for plain bytes.
     */
    private final String[] sizeFormats;

    /* ***************************
	 * Constructor
	 */
	
	public DisplayUtils(Context context) {
        this.context = context;
		displayMetrics = context.getResources().getDisplayMetrics();
        sizeFormats = context.getResources().getStringArray(R.array.file_size_symbol_format);
	}
	
	/* ***************************
	 * Helper Functions
	 */

    public String formatFileSizeForReadability(long size) {
        final int unit = 1024;
        // The exponent is floor(log base 1024 of size). For example, 1536 gives about 1.06, so 1,
        // and the value shown is 1536/1024 = 1.5. Sizes under 1024, including zero and negatives,
        // skip the logarithm and use index 0.
        int exponential = size < unit ? 0 : (int)(Math.log(size) / Math.log(unit));
        // Sizes beyond the largest unit in the array give an empty string.
        if (exponential >= sizeFormats.length) {
            return "";
        }

        String format = sizeFormats[exponential];
        // Index 0 receives a long and higher indexes receive a double, so each format must accept
        // that type or String.format throws.
        String formattedFileSize = String.format(format, size < unit ? size : size / Math.pow(unit, exponential));
        return formattedFileSize;
    }

    public void applyTextOrSetGone(TextView textView,
                                   String text) {
		String plainText = HtmlUtils.htmlToPlainText(context, text);

		// Hides the view when the plain text is null, empty or only whitespace, for example markup
		// with no visible text.
		if (StringUtils.isNullOrEmptyOrWhitespace(plainText)) {
			textView.setVisibility(View.GONE);
		}
		else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(plainText);
		}
	}
	
	public void applyText(TextView textView,
						  String text) {
		// Only null hides the view, and it uses INVISIBLE, so the view keeps its layout space. An
		// empty string is still shown.
		if (text != null) {
			textView.setText(HtmlUtils.htmlToPlainText(context, text));
			textView.setVisibility(View.VISIBLE);
		}
		else {
			textView.setVisibility(View.INVISIBLE);
		}
	}
	
	@SuppressWarnings("deprecation")
	public Spanned spannedFromHtml(String html) {
		return Html.fromHtml(html);
	}

	public Point getScreenResolution() {
		return new Point(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
	}
	
	public float pxToDp(float px) {
		return px / displayMetrics.density;
	}
	
	public float dpToPx(float dp) {
		return dp * displayMetrics.density;
	}
	
	public Point calculateOptimalImageSize(int startWidth,
										   int startHeight,
										   int maxWidth,
										   int maxHeight) {
		int newWidth;
		int newHeight;
		newWidth = startWidth;
		newHeight = startHeight;
		
		// Check aspect ratio then adjust the width and height according to how much over the limit they are
		float widthToHeightRatio = (float)startWidth / maxWidth;
		float heightToWidthRatio = (float)startHeight / maxHeight;
		
		// If either side is already within its limit (ratio below 1), the original size is
		// returned unchanged.
		if (widthToHeightRatio < 1 || heightToWidthRatio < 1) {
			return new Point(newWidth, newHeight);
		}
		
		// The side with the smaller ratio is set to its maximum, and the other side is divided by
		// that same ratio. For example, 2000x1000 against 1000x800 gives ratios 2.0 and 1.25, so
		// the height becomes 800 and the width 2000/1.25 = 1600.
		if (widthToHeightRatio < heightToWidthRatio) {
			newWidth = maxWidth;
			newHeight = (int)(startHeight / widthToHeightRatio);
		}
		else {
			newWidth = (int)(startWidth / heightToWidthRatio);
			newHeight = maxHeight;
		}
		
		return new Point(newWidth, newHeight);
	}
    
    @SuppressWarnings("deprecation")
    public int get32BitHexColorById(int colorId) {
        int color = context.getResources().getColor(colorId);
        // Masking drops the alpha byte and keeps 24-bit RGB, so 0xFF336699 becomes 0x336699.
        return (color & 0x00FFFFFF);
    }
    
    public String getColorHtmlString(String initialString, int id) {
        int color = get32BitHexColorById(id);
        // %06x pads to six lowercase hex digits, so 0x0000FF becomes "0000ff".
        String hex = String.format("%06x", color);
        return "<font color='#"+hex+"'>"+initialString+"</font>";
    }

    public String getInboxCountDisplay(int unreadCount) {
        final int inbox_max = 50;
        String inboxDisplay = context.getString(R.string.inbox_count_over_max);
        // Counts up to 50 inclusive are shown as numbers; 51 and above show the over-max string.
        if (unreadCount <= inbox_max) {
            inboxDisplay = String.valueOf(unreadCount);
        }
        return inboxDisplay;
    }
}
