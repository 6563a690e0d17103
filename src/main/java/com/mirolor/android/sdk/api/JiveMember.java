/*
 * Membership of a person in a group place, with its state and its published and updated times.
 */
package com.mirolor.android.sdk.api;

import java.util.Date;

public interface JiveMember extends JiveObject {

    public String getState();

    public Date getPublished();

    public Date getUpdated();

    public JivePerson getPerson();

    public JivePlace getGroup();
}
