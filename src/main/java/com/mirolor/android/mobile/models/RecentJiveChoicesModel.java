/*
 * Remembers up to MAX_ENTRIES recently used JiveChoice values, ordered from oldest to most recent
 * use. RecentJiveChoiceUpdate events arrive through the @Subscribe method. Readers get immutable
 * newest-first snapshots of either all choices or only PLACE choices. save() and restore() carry
 * the set through a Bundle.
 */
package com.mirolor.android.mobile.models;

import android.os.Bundle;

import com.mirolor.android.mobile.models.events.RecentJiveChoiceUpdate;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class RecentJiveChoicesModel {

  private static final String RECENT_JIVE_CHOICES_KEY = "recentJiveChoices";
  protected static final int MAX_ENTRIES = 50;

  /**
   * An insertion-ordered LinkedHashMap backs the set, and once an insert pushes its size above
   * MAX_ENTRIES the eldest entry is evicted, so adding a 51st choice drops the oldest one.
   */
  private final Set<JiveChoice> jiveChoicesLinkedHashSet =
      Collections.newSetFromMap(new LinkedHashMap<JiveChoice, Boolean>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<JiveChoice, Boolean> eldest) {
          return size() > MAX_ENTRIES;
        }
      });

  @Subscribe
  public void recentJiveChoiceUpdated(@Nonnull RecentJiveChoiceUpdate recentJiveChoiceUpdate) {
    // Removing before adding moves an existing choice to the end, because add alone would leave it
    // at its first-insertion position.
    jiveChoicesLinkedHashSet.remove(recentJiveChoiceUpdate.jiveChoice);
    jiveChoicesLinkedHashSet.add(recentJiveChoiceUpdate.jiveChoice);
  }

  @Nonnull
  public List<JiveChoice> getPlaceJiveChoices() {
    ArrayList<JiveChoice> jiveChoices = Lists.newArrayList(jiveChoicesLinkedHashSet);

    Collection<JiveChoice> placeJiveChoicesCollection =
        Collections2.filter(Lists.reverse(jiveChoices), new Predicate<JiveChoice>() {
          @Override
          public boolean apply(@Nullable JiveChoice input) {
            return input.type == JiveChoice.Type.PLACE;
          }
        });

    ImmutableList<JiveChoice> placeJiveChoices = ImmutableList.copyOf(placeJiveChoicesCollection);

    return placeJiveChoices;
  }
  
  @Nonnull
  public List<JiveChoice> getJiveChoices() {
    ArrayList<JiveChoice> jiveChoices = Lists.newArrayList(jiveChoicesLinkedHashSet);
    return ImmutableList.copyOf(Lists.reverse(jiveChoices));
  }

  public void clear() {
    jiveChoicesLinkedHashSet.clear();
  }

  public void save(Bundle bundle) {
    // The choices are saved oldest-first, so restore's addAll rebuilds the same order and the same
    // eviction order.
    ArrayList<JiveChoice> jiveChoices = Lists.newArrayList(jiveChoicesLinkedHashSet);
    bundle.putParcelableArrayList(RECENT_JIVE_CHOICES_KEY, jiveChoices);
  }

  public void restore(Bundle bundle) {
    // A bundle without the key leaves the current choices untouched, while a bundle with it
    // replaces them entirely.
    if (bundle.containsKey(RECENT_JIVE_CHOICES_KEY)) {
      ArrayList<JiveChoice> jiveChoices = bundle.getParcelableArrayList(RECENT_JIVE_CHOICES_KEY);
      jiveChoicesLinkedHashSet.clear();
      jiveChoicesLinkedHashSet.addAll(jiveChoices);
    }
  }
}
