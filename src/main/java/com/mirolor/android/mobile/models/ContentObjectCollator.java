/*
 * Keeps a list of content objects in step as posts are made: a locally shown temporary entry,
 * tagged with a request id, is looked up or dropped, and update either writes new text into an
 * existing entry or adds a new one. Each method that returns a list returns a new ArrayList
 * holding the same element objects as the caller's list, so text set by update is also seen
 * through the caller's list.
 */
package com.mirolor.android.mobile.models;

import android.text.Spanned;

import com.mirolor.android.mobile.utils.JiveContentObjectInfo;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Holds no state, so one instance can serve any number of lists.
 */
public class ContentObjectCollator {
    // collection operation; when a content object is posted
    // we need to remove the old temporary content object from the collection
    public ArrayList<JiveContentObjectInfo> removeTemporaryWithRequestId(List<JiveContentObjectInfo> existingContentObjects, final String requestId) {
        // Keeps every entry whose request id is absent or differs; for example, with ids [null,
        // "a", "b"] and requestId "a", the result holds the null and "b" entries. A null requestId
        // removes nothing, since no non-null id equals null.
        return Lists.newArrayList(Iterables.filter(existingContentObjects, new Predicate<JiveContentObjectInfo>() {
            @Override
            public boolean apply(JiveContentObjectInfo jiveContentObjectInfo) {
                return jiveContentObjectInfo.getRequestId() == null
                        || !jiveContentObjectInfo.getRequestId().equals(requestId);
            }
        }));
    }

    // collection operation - get the last (temporary) content object with the given request id
    public JiveContentObjectInfo getTemporaryByRequestId(List<JiveContentObjectInfo> existingContentObjects, @Nonnull String requestId) {
        // there should only be one temporary in the collection with this request id,
        // but just in case, we take the last matching one

        JiveContentObjectInfo tempContentObjectInfo = null;
        JiveContentObjectInfo contentObjectInfo;

        // Walking from the end makes the first hit the last match in list order; an empty list or
        // no match leaves the result null.
        for (int x = existingContentObjects.size()-1; x >= 0; x--) {
            contentObjectInfo = existingContentObjects.get(x);

            if (requestId.equals(contentObjectInfo.getRequestId())) {
                tempContentObjectInfo = contentObjectInfo;
                break;
            }
        }

        return tempContentObjectInfo;
    }

    // collection operation; drops temporaries, then adds or updates the content object's text
    public ArrayList<JiveContentObjectInfo> update(List<JiveContentObjectInfo> existingContentObjects,
                                                   JiveContentObjectInfo updatedContentObject,
                                                   Spanned text,
                                                   boolean isTemporary) {
        // Every temporary entry is dropped, whatever its request id, before the new object is
        // placed.
        ArrayList<JiveContentObjectInfo> filteredObjects = Lists.newArrayList(Iterables.filter(existingContentObjects, new Predicate<JiveContentObjectInfo>() {
            @Override
            public boolean apply(JiveContentObjectInfo jiveContentObjectInfo) {
                return !jiveContentObjectInfo.isTemporary();
            }
        }));

        if (!isTemporary) {
            boolean found = false;
            for (JiveContentObjectInfo contentObjectInfo : filteredObjects) {
                // An existing entry with the same id keeps its position and only gets the new
                // text; updatedContentObject itself is not added in that case.
                if (contentObjectInfo.getContentObject().getId() == updatedContentObject.getContentObject().getId()) {
                    contentObjectInfo.setText(text);
                    found = true;
                    break;
                }
            }
            if (!found) {
                updatedContentObject.setText(text);
                filteredObjects.add(updatedContentObject);
                // Only a newly added entry triggers a sort, which orders the whole list by
                // published time, earliest first.
                Collections.sort(filteredObjects, new Comparator<JiveContentObjectInfo>() {
                    @Override
                    public int compare(JiveContentObjectInfo lhs, JiveContentObjectInfo rhs) {
                        return lhs
                                .getContentObject()
                                .getPublishedTime()
                                .compareTo(rhs
                                        .getContentObject()
                                        .getPublishedTime());
                    }
                });
            }
        }
        else {
            // A temporary object is appended at the end without sorting, so it follows every kept
            // entry.
            updatedContentObject.setText(text);
            filteredObjects.add(updatedContentObject);
        }

        return filteredObjects;
    }
}
