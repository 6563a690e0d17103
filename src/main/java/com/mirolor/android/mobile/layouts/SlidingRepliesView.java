/*
 * Shows a reply count header above a list of comments. init inflates the layout and tells the
 * embedded replies list to load earlier items. setReplyList updates the header and then passes the
 * list and reply URL on to the replies list.
 */
package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;

import java.util.List;

/**
 * A repliesList; shows a text view header with a list of comments.
 */
public class SlidingRepliesView extends LinearLayout {
	protected TextView commentCount;
	protected View commentsHeader;

    private int noRepliesResourceId;
    private int repliesPluralsId;
    private RepliesListView repliesListView;

	public SlidingRepliesView(Context context) {
		super(context);
        init();
	}
	
	public SlidingRepliesView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init();
	}		
	
	public SlidingRepliesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        init();
	}

    private void init() {
        inflate(getContext(), R.layout.sliding_reply_list, this);
        commentCount = (TextView) findViewById(R.id.commentCount);
        commentsHeader = findViewById(R.id.commentsHeader);
        repliesListView = (RepliesListView) findViewById(R.id.repliesListView);
        repliesListView.setShouldLoadPreviousItems(true);
        noRepliesResourceId = R.string.content_no_comments;
        repliesPluralsId = R.plurals.content_comments_count;
    }

    /**
     * The header is the view offered as the drag handle for sliding.
     */
    public View getPreferredDragView() {
        return commentsHeader;
    }

    /** @see RepliesListView#setReplyList  */
    public void setReplyList(JivePagedList<JiveContentObject> commentList, String replyToUrl,
                             int totalComments) {
        // A null list and an empty list both show the no-comments text. Otherwise the plural uses
        // totalComments, not the loaded size. Example: 3 comments loaded out of 12 shows the count
        // for 12.
        List<? extends JiveContentObject> committedList
                = commentList == null ? null : commentList.getItems();
        int committedSize = committedList == null ? 0 : committedList.size();

        if(committedSize == 0) {
            commentCount.setText(noRepliesResourceId);
        } else {
            commentCount.setText(getContext().getResources().getQuantityString(repliesPluralsId,
                    totalComments, totalComments));
        }

        repliesListView.setReplyList(commentList, replyToUrl);
    }

    /**
     * Passes the position straight to the replies list, which owns the expanded state.
     */
    public void toggleFullHTML(int commentPosition) {
        repliesListView.toggleFullHTML(commentPosition);
    }
}
