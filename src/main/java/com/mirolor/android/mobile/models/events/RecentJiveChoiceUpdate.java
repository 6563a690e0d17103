/*
 * Event wrapping one JiveChoice, with equality, hashing and text form all delegated to that
 * choice.
 */
package com.mirolor.android.mobile.models.events;

import com.mirolor.android.mobile.models.JiveChoice;

import javax.annotation.Nonnull;

public class RecentJiveChoiceUpdate {

    @Nonnull
    public final JiveChoice jiveChoice;

    public RecentJiveChoiceUpdate(@Nonnull JiveChoice jiveChoice) {
        this.jiveChoice = jiveChoice;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RecentJiveChoiceUpdate that = (RecentJiveChoiceUpdate) o;

        // Equality rests only on the wrapped choice, which keeps it consistent with hashCode
        // below.
        if (!jiveChoice.equals(that.jiveChoice)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return jiveChoice.hashCode();
    }

    @Override
    public String toString() {
        // The label reads JiveChoiceUpdate rather than the class name.
        return "JiveChoiceUpdate{" +
                "jiveChoice=" + jiveChoice +
                '}';
    }
}
