/*
 * Extends the content item with question and answer state. After the common apply it stores the
 * answer URL and the resolved value, sets hasAnswer and hasResolved from whether each is non-null,
 * and may replace the item type with a question type.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.JiveDiscussion;
import com.mirolor.android.sdk.api.types.ItemType;

public class JiveDiscussionImpl extends JiveContentObjectImpl implements JiveDiscussion {

    private boolean question;
    private boolean          hasAnswer;
    private boolean          hasResolved;
    private String           answer;
    private String           resolved;

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveDiscussion#isQuestion()
     */
    @Override
    public boolean isQuestion() {
        return question;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveDiscussion#hasAnswer()
     */
    @Override
    public boolean hasAnswer() {
        return hasAnswer;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveDiscussion#hasResolved()
     */
    @Override
    public boolean hasResolved() {
        return hasResolved;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveDiscussion#getAnswer()
     */
    @Override
    public String getAnswer() {
        return answer;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.api.JiveDiscussion#getResolved()
     */
    @Override
    public String getResolved() {
        return resolved;
    }

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.impl.api.JiveContentObjectImpl#apply(com.mirolor.android.mobile.sdk.entity.ContentEntity)
     */
    @Override
    public void apply(ContentEntity discussionEntity) {
        super.apply(discussionEntity);
        answer = JiveURLUtils.extractAPIUrl(discussionEntity.answer);
        resolved = discussionEntity.resolved;
        hasAnswer = ((answer != null));
        hasResolved = ((resolved != null));
        // Boolean.TRUE.equals treats a null question flag as false.
        question = Boolean.TRUE.equals(discussionEntity.question);
        adjustType();
    }

    /**
     * An answer takes precedence: any item with an answer becomes ANSWERED_QUESTION, whether or
     * not question is set. A question without an answer becomes QUESTION. A non-question without
     * an answer keeps the type set by the superclass.
     */
    protected void adjustType() {
        if (hasAnswer) {
            setType(ItemType.ANSWERED_QUESTION);
        } else if (question) {
            setType(ItemType.QUESTION);
        }
    }

}
