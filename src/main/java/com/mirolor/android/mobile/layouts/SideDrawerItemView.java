/*
 * A row of the side navigation drawer that shows an icon, an optional text overlay and a label.
 * The three public setNavItem overloads accept resource ids, an icon text with resource ids, or a
 * drawable with a char sequence. Each one routes to a matching private setNavIcon overload, then
 * sets the label.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;

public class SideDrawerItemView extends RelativeLayout {

    private TextView navIconText;
    private TextView navItemtext;
    private ImageView navIcon;

    public SideDrawerItemView(Context context) {
        super(context);
        initialize(context);
    }

    public SideDrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }


    public SideDrawerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * The layout must be inflated before the lookups, which otherwise return null.
     */
    private void initialize(Context context) {
        inflate(context, R.layout.side_drawer_item, this);
        navIconText = (TextView) findViewById(R.id.navIconText);
        navItemtext = (TextView) findViewById(R.id.navItemtext);
        navIcon = (ImageView) findViewById(R.id.navIcon);
    }

    public void setNavItem(int imageResource, int textResource) {
        setNavIcon(imageResource);
        navItemtext.setText(textResource);
    }

    public void setNavItem(String iconText, int imageResource, int textResource) {
        setNavIcon(iconText, imageResource);
        navItemtext.setText(textResource);

    }

    public void setNavItem(Drawable imageResource, CharSequence textResource) {
        setNavIcon(imageResource);
        navItemtext.setText(textResource);
    }

    private void setNavIcon(int imageSource) {
        // INVISIBLE rather than GONE keeps the overlay's space in the layout while hiding it.
        navIconText.setVisibility(View.INVISIBLE);
        navIcon.setImageResource(imageSource);
    }

    private void setNavIcon(String iconText, int imageSource) {
        setNavIconText(iconText);
        navIcon.setImageResource(imageSource);
    }


    private void setNavIcon(Drawable icon) {
        navIconText.setVisibility(View.INVISIBLE);
        navIcon.setImageDrawable(icon);
    }

    /**
     * A null string hides the overlay. Otherwise the text is shown over the icon.
     */
    private void setNavIconText(String icon) {
        if (icon != null) {
            // The overlay is matched to the icon's laid-out height. getHeight reports 0 before the
            // icon's first layout pass.
            navIconText.setHeight(navIcon.getHeight());
            navIconText.setVisibility(View.VISIBLE);
            navIconText.setText(icon);
        } else {
            navIconText.setVisibility(View.INVISIBLE);
        }
    }

}
