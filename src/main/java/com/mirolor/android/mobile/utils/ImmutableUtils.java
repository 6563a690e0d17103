package com.mirolor.android.mobile.utils;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableSet;

import java.util.Iterator;

/**
 * The methods never modify their input; they always return a newly built set.
 */
public class ImmutableUtils {

    /**
     * Creates a new immutable set with the old data plus the new datum.
     * 
     * @param oldIterable
     * @param toAdd
     * @return
     */
    public <E> ImmutableSet<E> add(Iterable<E> oldIterable, E toAdd) {
        // The builder drops duplicates and keeps first-seen order. A toAdd already present leaves
        // the contents unchanged, and a null element throws NullPointerException.
        ImmutableSet.Builder<E> newImmutableSetBuilder = ImmutableSet.builder();
        newImmutableSetBuilder.addAll(oldIterable);
        newImmutableSetBuilder.add(toAdd);
        ImmutableSet<E> newImmutableSet = newImmutableSetBuilder.build();
        return newImmutableSet;
    }
    
    /**
     * Creates a new immutable set with the old data minus the object.
     * 
     * @param oldIterable
     * @param toRemove
     * @return
     */
    public <E> ImmutableSet<E> remove(Iterable<E> oldIterable, E toRemove) {
        ImmutableSet.Builder<E> newImmutableSetBuilder = ImmutableSet.builder();
        Iterator<E> oldSetIterator = oldIterable.iterator();
        E next;
        while(oldSetIterator.hasNext()) {
            next = oldSetIterator.next();
            // Objects.equal is null-safe, so toRemove may be null. Every element equal to it is
            // left out.
            if(!Objects.equal(next, toRemove)) {
                newImmutableSetBuilder.add(next);
            }
        }
        ImmutableSet<E> newImmutableSet = newImmutableSetBuilder.build();
        return newImmutableSet;
    }
}
