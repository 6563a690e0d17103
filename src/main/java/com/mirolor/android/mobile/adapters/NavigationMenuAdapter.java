package com.mirolor.android.mobile.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mirolor.android.mobile.NavigationMenuIndex;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.layouts.RoundedAvatarDrawable;
import com.mirolor.android.mobile.layouts.SideDrawerItemView;
import com.mirolor.android.mobile.models.InboxModel;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.sdk.api.JivePerson;

/**
 * Drawer menu adapter with one row per NavigationMenuIndex constant, shown in declaration order.
 */
public class NavigationMenuAdapter extends BaseAdapter {
    private DisplayUtils displayUtils;
    private UserCache userCache;
    private ImageUtils imageUtils;
    private InboxModel inboxModel;
    private String userName;
    private int avatarSize;

    public NavigationMenuAdapter(final Context context) {
        final Resources resources = context.getResources();

        // Starts as the generic profile label. getView replaces it with the cached user's display
        // name, and the field keeps the last name seen even if the user is later null.
        userName = resources.getString(R.string.profile);
        imageUtils = new ImageUtils(context);
        inboxModel = InboxModel.getInstance(context);
        displayUtils = new DisplayUtils(context);
        userCache = UserCache.getInstance(context);

        // Rounded to whole pixels, e.g. 40.6 becomes 41. Half of it, 20 by integer division, is
        // what is passed to the avatar drawable.
        avatarSize = Math.round(resources.getDimension(R.dimen.nav_icon_size));
    }

    @Override
    public int getCount() {
        return NavigationMenuIndex.values().length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are identified only by position, so no item object or stable id is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        // The position is used directly as the enum ordinal, so reordering the enum reorders the
        // menu.
        final NavigationMenuIndex navigationMenuIndex = NavigationMenuIndex.values()[position];

        SideDrawerItemView cell = null;
        if (convertView == null) {
            cell = new SideDrawerItemView(context);
        } else {
            // Every row is a SideDrawerItemView, so any recycled view can be cast and reused.
            cell = (SideDrawerItemView) convertView;
        }

        switch (navigationMenuIndex) {
            case INBOX:
                int inboxCount = inboxModel.getUnreadInboxCount();
                // Zero or a negative count gets the grey icon with no number.
                if (inboxCount > 0) {
                    //show the red icon with number
                    String countText = displayUtils.getInboxCountDisplay(inboxCount);
                    cell.setNavItem(countText, R.drawable.icon_menu_inbox_red, R.string.nav_inbox);
                } else {
                    //show the grey icon
                    cell.setNavItem(R.drawable.icon_menu_inbox, R.string.nav_inbox);
                }
                break;
            case ACTIVITY:
                cell.setNavItem(R.drawable.icon_menu_streams, R.string.nav_stream);
                break;
            case PROFILE:
                JivePerson jivePerson = userCache.getUser();
                if (jivePerson != null) {
                    userName = jivePerson.getDisplayName();
                }
                // Without a cached avatar, this row is not set here at all.
                if (userCache.getAvatar() != null) {
                    RoundedAvatarDrawable avatarDrawable = new RoundedAvatarDrawable(userCache.getAvatar(), 0,
                            context.getResources().getColor(R.color.jive_nav_drawer_avatar_border),
                            avatarSize / 2, imageUtils);
                    cell.setNavItem(avatarDrawable, userName);
                }
                break;
            case PEOPLE:
                cell.setNavItem(R.drawable.icon_menu_people, R.string.nav_people);
                break;
            case CONTENT:
                cell.setNavItem(R.drawable.icon_menu_content, R.string.nav_content);
                break;
            case PLACES:
                cell.setNavItem(R.drawable.icon_menu_places, R.string.nav_places);
                break;
        }

        return cell;
    }
}
