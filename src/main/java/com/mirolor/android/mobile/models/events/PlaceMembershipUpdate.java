package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.sdk.entity.EntityUtils;
import com.mirolor.android.mobile.sdk.entity.MemberEntity;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * An immutable object representing whether or not a user is a member of a Place.
 */
@ParametersAreNonnullByDefault
public class PlaceMembershipUpdate {
    @Nonnull public final MembershipState state;
    @Nullable public final String placeId;
    @Nullable public final String memberRef;

    /**
     * Private, so instances come only from the factories below; state is checked non-null, while
     * both ids may be null.
     */
    private PlaceMembershipUpdate(MembershipState state,
                                  @Nullable String placeId,
                                  @Nullable String memberRef) {
        this.state = checkNotNull(state);
        this.placeId = placeId;
        this.memberRef = memberRef;
    }

    // Quick creation methods
    public static PlaceMembershipUpdate unknown() {
        // For when neither the place nor the membership is known; both ids stay null.
        return new PlaceMembershipUpdate(MembershipState.unknown, null, null);
    }
    public static PlaceMembershipUpdate unknown(String placeId) {
        return new PlaceMembershipUpdate(MembershipState.unknown, placeId, null);
    }
    /**
     * There is no membership, so there is no member resource reference.
     */
    public static PlaceMembershipUpdate no(String placeId) {
        return new PlaceMembershipUpdate(MembershipState.no, placeId, null);
    }
    public static PlaceMembershipUpdate notApplicable(String placeId) {
        return new PlaceMembershipUpdate(MembershipState.notApplicable, placeId, null);
    }

    /**
     * Create a {@link PlaceMembershipUpdate} from a {@link MemberEntity}. Note that this
     * MUST be the membership of the current user and must include the group object.
     *
     * @param entity The current user's membership entity (only used for places)
     * @return       The update object to send to the UI.
     */
    public static PlaceMembershipUpdate fromEntity(MemberEntity entity) {
        // Fail fast with NullPointerException before reading the group, placeID or state.
        checkNotNull(entity);
        checkNotNull(entity.group);
        checkNotNull(entity.group.placeID);
        checkNotNull(entity.state);
        String memberRef = EntityUtils.getSelfResourceRef(entity);
        // valueOf throws IllegalArgumentException unless the state string exactly matches a
        // constant name, e.g. "Member" fails where "member" works.
        MembershipState membershipState = MembershipState.valueOf(entity.state);
        return new PlaceMembershipUpdate(membershipState, entity.group.placeID, memberRef);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            PlaceMembershipUpdate that = (PlaceMembershipUpdate) o;
            // Null-aware comparison of memberRef and placeId; state is an enum, so identity
            // comparison suffices.
            return (memberRef != null ? memberRef.equals(that.memberRef) : that.memberRef == null)
                    && (placeId != null ? placeId.equals(that.placeId) : that.placeId == null)
                        && (state == that.state);
        }
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals, with 0 for a null id.
        int result = state.hashCode();
        result = 31 * result + (placeId != null ? placeId.hashCode() : 0);
        result = 31 * result + (memberRef != null ? memberRef.hashCode() : 0);
        return result;
    }

    /**
     * The available options after a membership update, mapped to UI metadata.
     */
    public enum MembershipState {
        /**
         * Columns are amMember, canJoin, visible, enabled and menu text. Constant names must match
         * entity state strings for valueOf.
         */
        unknown      (false, false, false, false, R.string.menu_place_join),
        notApplicable(false, false, false, false, R.string.menu_place_join),
        no           (false, true,  true,  true , R.string.menu_place_join),
        /**
         * Banned shows a visible but disabled menu item with the banned label.
         */
        banned       (false, false, true,  false, R.string.menu_place_banned),
        invited      (false, true,  false, false, R.string.menu_place_accept),
        member       (true,  true,  true,  true , R.string.menu_place_leave),
        /**
         * An owner counts as a member but gets no visible menu item.
         */
        owner        (true,  false, false, false, R.string.menu_place_leave),
        pending      (false, false, false, false, R.string.menu_place_pending);

        private final boolean amMember;
        private final boolean canJoin;
        private final boolean visible;
        private final boolean enabled;
        private final int menuString;

        MembershipState(boolean amMember, boolean canJoin,
                        boolean visible, boolean enabled,
                        int menuString) {
            this.amMember = amMember;
            this.canJoin = canJoin;
            this.visible = visible;
            this.enabled = enabled;
            this.menuString = menuString;
        }

        public boolean isMember() {
            return amMember;
        }

        public boolean isJoinable() {
            return canJoin;
        }

        /**
         * @return Is the menu item for this state visible?
         */
        public boolean isVisible() {
            return visible;
        }

        /**
         * @return Is the menu item for this state enabled?
         */
        public boolean isEnabled() {
            return enabled;
        }

        public int getMenuString() {
            return menuString;
        }
    }

}
