/*
 * Shows one activity item as a list row and adds a swipe-right gesture that toggles following. The
 * constructor inflates the row and builds a MotionEventRecognizer that shares the row's cell,
 * follow strip and label views. bind fills the row's text, date, icons and avatar, and resets the
 * recognizer's follow state for the new item. onTouchEvent hands every touch to the recognizer.
 * The recognizer slides the cell and recolours the strip, and when a long enough swipe is released
 * it calls back setFollowing. setFollowing passes the item and the new state to the listener, so
 * setFollowListener must be called before a follow swipe can complete.
 */
package com.mirolor.android.mobile.layouts;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.images.ImageLoader;
import com.mirolor.android.mobile.images.transformations.PrettyBitmapTransformation;
import com.mirolor.android.mobile.interfaces.IFollowable;
import com.mirolor.android.mobile.interfaces.IFollowableListener;
import com.mirolor.android.mobile.utils.ActivityVerbMapper;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.mobile.utils.ImageUtils;
import com.mirolor.android.mobile.utils.JiveDateUtils;
import com.mirolor.android.mobile.utils.ObjectTypeIconMapper;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.http.ImageLoadingOptions;
import com.squareup.picasso.Transformation;

import java.util.Collections;
import java.util.Date;

/**
 * Displays an activity item in a LinearLayout.
 */
public class SimpleActivityItemViewLayout extends LinearLayout implements IFollowable, ActivityItemView {
    /**
     * Pixel size of the medium avatar dimension, used both as the maximum decode size and as the
     * size for the rounded-corner transformation.
     */
    private final int avatarSize;
    private final JiveDateUtils jiveDateUtils = new JiveDateUtils();
    private final ObjectTypeIconMapper typeIconMapper = ObjectTypeIconMapper.SINGLETON;

    private ImageLoader imageLoader;
    private MotionEventRecognizer motionEventRecognizer;
    private DisplayUtils displayUtils;
    protected ActivityVerbMapper verbMapper;
    private ImageUtils imageUtils;
    private IFollowableListener followableListener;

    private JiveActivityItem activityItem;

    protected ImageView activityAvatar;
    protected TextView activityActor;
    protected ImageView contentIcon;
    protected TextView activityVerb;
    protected TextView activityTime;
    protected TextView activitySummary;
    protected TextView contentSubject;

    protected ImageView eyeOfRa;
    protected ImageView unreadState;

    protected View cellLayout;
    protected ViewGroup selectableCellLayout;
    protected View followLayout;
    protected TextView muteText;

    public SimpleActivityItemViewLayout(Context context) {
        super(context);
        avatarSize = context.getResources().getDimensionPixelSize(R.dimen.jive_medium_avatar_size);
        init(context);
    }

    private void init(Context context) {
        imageLoader = new ImageLoader(context);
        displayUtils = new DisplayUtils(context);
        verbMapper = ActivityVerbMapper.SINGLETON;
        imageUtils = new ImageUtils(context);

        // Inflating with this as the root attaches the layout's children to the row, so each
        // findViewById below has to come after this call.
        inflate(getContext(), R.layout.simple_activity_item, this);

        activityAvatar = (ImageView) findViewById(R.id.authorAvatar);
        eyeOfRa = (ImageView) findViewById(R.id.eyeOfRa);
        contentIcon = (ImageView) findViewById(R.id.contentIcon);
        activityVerb = (TextView) findViewById(R.id.activityVerb);
        activityTime = (TextView) findViewById(R.id.activityTime);
        activitySummary = (TextView) findViewById(R.id.activitySummary);
        activityActor = (TextView) findViewById(R.id.activityActor);
        unreadState = (ImageView) findViewById(R.id.unreadState);
        contentSubject = (TextView) findViewById(R.id.contentSubject);

        cellLayout = findViewById(R.id.cell_layout);
        followLayout = findViewById(R.id.follow_layout);
        muteText = (TextView) findViewById(R.id.mute_text);
        selectableCellLayout = (ViewGroup) findViewById(R.id.selectable_cell_layout);

        // These two colours become the strip colours. While following, the strip starts in
        // followColor; otherwise it starts in unFollowColor.
        int followColor = getResources().getColor(R.color.jive_mute_color);
        int unFollowColor = getResources().getColor(R.color.jive_medium_gray);

        // The recognizer must be built after the views are found, because its constructor measures
        // the label to size the swipe distances.
        motionEventRecognizer = new MotionEventRecognizer(this,
                cellLayout, selectableCellLayout, followLayout, muteText,
                displayUtils, followColor, unFollowColor);
    }

    @Override
    public void bind(JiveActivityItemBase item) {
        // Items of any other subtype are ignored, so the row keeps showing whatever it showed
        // before.
        if (item instanceof JiveActivityItem) {
            JiveActivityItem activityItem = (JiveActivityItem) item;
            this.activityItem = activityItem;
            activityActor.setText(activityItem.getItemActorName());
            // Resets the gesture's follow flag and label to this item, so a recycled row does not
            // carry the previous item's swipe state.
            motionEventRecognizer.bind(activityItem);
            // Non-followable items block focus on the cell's children.
            selectableCellLayout.setDescendantFocusability(
                    !activityItem.isFollowable() ?
                            ViewGroup.FOCUS_BLOCK_DESCENDANTS :
                            ViewGroup.FOCUS_BEFORE_DESCENDANTS);

            // Collection entries show their publish time; every other item shows its last update
            // time.
            Date dateToDisplay = null;
            if (activityItem.isCollectionEntry()) {
                dateToDisplay = activityItem.getActivityPublishedTime();
            }
            else {
                dateToDisplay = activityItem.getItemUpdatedTime();
            }
            // Inbox items and stream items format the same date through different display rules.
            if (activityItem.isInboxItem()) {
                jiveDateUtils.setInboxDateDisplay(dateToDisplay, activityTime);
            }
            else {
                jiveDateUtils.setActivityDateDisplay(dateToDisplay, activityTime);
            }
            setActivityVerb(activityItem);
            displayUtils.applyTextOrSetGone(contentSubject, activityItem.getRootItemName());

            // When there is no type, INVISIBLE is used rather than GONE so the icon keeps its
            // space and the text beside it does not shift.
            if (activityItem.getRootItemType() != null) {
                contentIcon.setVisibility(VISIBLE);
                typeIconMapper.applyItemTypeToImageView(activityItem.getRootItemType(),
                        contentIcon);
            }
            else {
                contentIcon.setVisibility(INVISIBLE);
            }

            // The avatar is bounded to avatarSize on both sides and rounded. A failed load shows
            // transparent, so a recycled row does not keep a broken or stale image.
            Transformation roundedCornerTransformation =
                    new PrettyBitmapTransformation(imageUtils, avatarSize);

            ImageLoadingOptions options = new ImageLoadingOptions();
            options.setMaxHeight(avatarSize);
            options.setMaxWidth(avatarSize);
            options.setLoadErrorImageId(android.R.color.transparent);
            options.setTransforms(Collections.singletonList(roundedCornerTransformation));
            imageLoader.loadImageView(activityItem.getItemActorAvatarUrl(),
                    activityAvatar, options);

            eyeOfRa.setVisibility(activityItem.isExternalActivity() ? VISIBLE : GONE);
            displayUtils.applyTextOrSetGone(activitySummary, activityItem.getItemSummary());
            // The unread marker shows only for items that are unread and not collection entries.
            unreadState.setVisibility(activityItem.isRead() ||
                    activityItem.isCollectionEntry() ? INVISIBLE : VISIBLE);
        }
    }


    /**
     * Looks up a format string for the item's activity type and fills its argument with the
     * mentioned name. It is protected so that subclasses can change the verb text.
     */
    protected void setActivityVerb(JiveActivityItem item) {
        int activityResourceId = verbMapper.getResourceForActivityType(item);
        String activityVerbText = getContext().getString(activityResourceId, item.getMentionedName());
        activityVerb.setText(activityVerbText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For non-followable items the recognizer returns false, so the touch is left unconsumed
        // by this row.
        return motionEventRecognizer.invoke(this, event);
    }

    @Override
    public void setFollowing(boolean following) {
        // Called by the recognizer after a committed swipe, with the state the gesture flipped to.
        followableListener.performFollowUpdated(activityItem, following);
    }

    public void setFollowListener(IFollowableListener followListener) {
        this.followableListener = followListener;
    }

    /**
     * Contains all the logic needed to handle MotionEvents for the swipe to follow feature.
     */
    private static class MotionEventRecognizer {
        /**
         * Movement under this many dp is not a swipe, and a release within it vertically still
         * counts as a tap.
         */
        private static final int TOLERANCE_DP = 5;
        private static final int FOLLOW_TEXT_PADDING_DP = 25;

        /**
         * Drag distance past which a release commits the follow change. maximumWidthPixels is the
         * furthest the cell will slide.
         */
        private float positiveWidthPixels;
        private float maximumWidthPixels;
        /**
         * Last strip colour applied. Comparing against it avoids resetting the same background on
         * every move.
         */
        private int currentColor;
        private int followColor;
        private int unFollowColor;
        private float tolerancePixels;
        private Handler handler;
        private IFollowable followable;
        private View cellLayout;
        private View followLayout;
        private TextView followTextView;
        private View selectableCellLayout;

        private float beginX;
        private float beginY;
        /**
         * following starts as the item's state and is flipped while the drag is past the
         * threshold. followingUpdated records that this flip is currently applied, so it can be
         * undone.
         */
        private boolean following;
        private boolean isHeld;
        private boolean isSwipeGesture;
        private boolean isFollowable;
        private boolean followingUpdated;
        private boolean longPressFired;
        private Runnable longPressRunnable;

        private DisplayUtils displayUtils;

        public MotionEventRecognizer(IFollowable followable, View cellLayout, View selectableLayout,
                                     View followLayout, TextView followTextView, DisplayUtils displayUtils,
                                     int followColor, int unFollowColor) {
            this.followable = followable;
            this.cellLayout = cellLayout;
            this.selectableCellLayout = selectableLayout;
            this.followLayout = followLayout;
            this.followTextView = followTextView;
            this.displayUtils = displayUtils;
            this.followColor = followColor;
            this.unFollowColor = unFollowColor;
            this.tolerancePixels = displayUtils.dpToPx(TOLERANCE_DP);
            // The Handler uses the looper of the thread that builds the row. Long-press and
            // pressed-state tasks run there.
            this.handler = new Handler();

            calculateWidths();
        }

        /**
         * Example: mute label 60px, follow label 80px, and 25dp equal to 50px. The commit
         * threshold is 2*50+80=180px and the slide limit is 3*50+80=230px. Measuring with 0,0
         * passes an unspecified spec, which gives each label its natural width.
         */
        private void calculateWidths() {
            // measure the wider of the two labels, then add the padding around it
            followTextView.setText(R.string.mute_inbox_item);
            followTextView.measure(0, 0);
            int muteWidth = followTextView.getMeasuredWidth();
            followTextView.setText(R.string.follow_inbox_item);
            followTextView.measure(0, 0);
            int followWidth = followTextView.getMeasuredWidth();
            int maxTextWidth = Math.max(muteWidth, followWidth);
            positiveWidthPixels = 2 * displayUtils.dpToPx(FOLLOW_TEXT_PADDING_DP) + maxTextWidth;
            maximumWidthPixels = 3 * displayUtils.dpToPx(FOLLOW_TEXT_PADDING_DP) + maxTextWidth;
        }

        public void bind(JiveActivityItem item) {
            isFollowable = item.isFollowable();
            following = item.isFollowingInStream();

            // Starts the strip colour cache at the colour that matches the item's current state,
            // so the first move only repaints on a change.
            currentColor = item.isFollowingInStream() ? followColor : unFollowColor;

            followTextView.setText(following ? R.string.mute_inbox_item : R.string.follow_inbox_item);
        }

        public boolean invoke(View view, MotionEvent event) {
            // Nothing is tracked for non-followable items; returning false lets the touch pass on.
            if (!isFollowable) return false;

            int action = MotionEventCompat.getActionMasked(event);
            // dx and dy use the previous press point. On ACTION_DOWN they are stale but unused,
            // because the begin point is reset below.
            float dx = event.getX() - beginX;
            float dy = event.getY() - beginY;

            // Also decides the result on release: a swipe counts only if the finger ends beyond
            // the threshold.
            boolean shouldFollowInUI = dx > positiveWidthPixels;

            switch (action) {
                // A new press clears every per-gesture flag and restores the label for the current
                // state before the strip is shown.
                case MotionEvent.ACTION_DOWN:
                    beginX = event.getX();
                    beginY = event.getY();
                    isHeld = true;
                    isSwipeGesture = false;
                    longPressFired = false;
                    followingUpdated = false;
                    followTextView.setText(following ? R.string.mute_inbox_item : R.string.follow_inbox_item);
                    beginGestures(view);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // The cell follows the finger only between the tolerance and the slide limit.
                    // Leftward moves never slide it, and beyond the limit it stays where it last
                    // was.
                    if (dx > tolerancePixels
                            && dx < maximumWidthPixels) {
                        isSwipeGesture = true;
                    // Stops the parent, such as a scrolling list, from taking over the touch
                    // stream once the row is being swiped.
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    cellLayout.setTranslationX(dx);

                        // Below the threshold the label fades in and drifts with the drag.
                        // Example: threshold 180, limit 230, label 80, dx 90 gives alpha 0.5 and a
                        // shift of 0.5*(230-80)/2=37.5px. Past the threshold the label keeps its
                        // last values.
                        if (!shouldFollowInUI) {
                            // LHS alpha
                            followTextView.setTranslationX((dx / positiveWidthPixels)
                                    * (maximumWidthPixels - followTextView.getWidth()) / 2);
                            followTextView.setAlpha(dx / positiveWidthPixels);
                        }
                    }

                    // The strip colour shows the state a release at this point would produce.
                    // Example: not following gives unFollowColor below the threshold and
                    // followColor past it. Already following gives the reverse. Each branch still
                    // gives the same colour after following has been flipped.
                    int workingColor;
                    if (followingUpdated || following) {
                         workingColor =
                                 (following && followingUpdated) ?
                                 shouldFollowInUI ? followColor : unFollowColor
                                 : shouldFollowInUI ? unFollowColor : followColor;
                    }
                    else {
                        workingColor = shouldFollowInUI ? followColor : unFollowColor;
                    }

                    if (currentColor != workingColor) {
                        followLayout.setBackgroundColor(workingColor);
                        currentColor = workingColor;
                    }

                    // Flips following once when the drag crosses the threshold outward, and flips
                    // it back once when it returns inside, so the flag always holds the state a
                    // release would commit.
                    if ((!followingUpdated && shouldFollowInUI)
                            || followingUpdated && !shouldFollowInUI) {
                        following = !following;
                        followingUpdated = shouldFollowInUI;
                    }


                    break;

                // A cancelled gesture reverts any flip still applied, so following matches the
                // item again, then restores the row.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    if (followingUpdated) {
                        following = !following;
                        followingUpdated = false;
                    }
                    if (isSwipeGesture) {
                        performCloseAnimation();
                    } else {
                        finishGestures();
                    }
                    return false;
                // Covers ACTION_UP and any other action. A release counts as a tap only if no
                // swipe started, no long press fired and dy is within the tolerance.
                default:
                    // A tap is performed here and gets a short pressed highlight on the selectable
                    // layout.
                    if (!isSwipeGesture && !longPressFired && Math.abs(dy) < tolerancePixels) {
                        view.performClick();

                        createClickRunnable(selectableCellLayout);

                        finishGestures();
                    } else if (isSwipeGesture) {
                        // The cell slides back in every case. The flipped state is reported only
                        // if the finger was released beyond the threshold.
                        performCloseAnimation();

                        // report the new follow state
                        if (shouldFollowInUI) {
                            followable.setFollowing(following);
                        }
                    } else {
                        finishGestures();
                    }
                    break;
            }

            // Consuming every event of a followable item keeps the rest of the gesture coming to
            // this row.
            return true;
        }

        /**
         * Slides the cell back to zero and fades the label out together, from their current
         * values. The strip is hidden only when the animation ends.
         */
        private void performCloseAnimation() {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(cellLayout, "translationX", cellLayout.getTranslationX(), 0),
                    ObjectAnimator.ofFloat(followTextView, "alpha", followTextView.getAlpha(), 0));
            animatorSet.addListener(getCloseAnimationListener());
            animatorSet.start();
        }

        private Animator.AnimatorListener getCloseAnimationListener() {
            return new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    finishGestures();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }

        /**
         * The cell gets an opaque white background so that it covers the now-visible strip until
         * it slides. A press also arms the long-press timer.
         */
        private void beginGestures(View view) {
            followLayout.setVisibility(View.VISIBLE);
            cellLayout.setBackgroundResource(R.color.jive_white);
            createLongPressRunnable(view);
        }

        /**
         * Clearing isHeld is what disarms a pending long-press task that has not yet run.
         */
        private void finishGestures() {
            followLayout.setVisibility(View.GONE);
            cellLayout.setBackgroundResource(R.color.jive_transparent);
            isHeld = false;
        }

        /**
         * The posted task is not removed on release, only replaced by the next press. It fires a
         * long click only if the press is still held and no swipe has started; finishGestures
         * clears isHeld.
         */
        private void createLongPressRunnable(final View view) {
            // Only the task from the previous press is removed, so at most one long-press task is
            // pending.
            if (longPressRunnable != null) {
                handler.removeCallbacks(longPressRunnable);
            }
            longPressRunnable = new Runnable() {

                @Override
                public void run() {
                    if (!isSwipeGesture && isHeld) {
                        longPressFired = true;
                        view.performLongClick();
                        finishGestures();
                    }
                }
            };
            // Waits the platform long-press timeout. The task checks isHeld and isSwipeGesture
            // when it runs, not when it is posted.
            handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
        }

        /**
         * Shows a pressed highlight at once, then restores the normal item background after the
         * platform pressed-state duration.
         */
        private void createClickRunnable(final View selectableCellLayout) {
            selectableCellLayout.setBackgroundResource(R.color.holo_gray_light);
            selectableCellLayout.setPressed(true);
            selectableCellLayout.invalidate();

            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    selectableCellLayout.setBackgroundResource(R.drawable.activity_item_background);
                    selectableCellLayout.setPressed(false);
                }
            }, ViewConfiguration.getPressedStateDuration());
        }
    }
}
