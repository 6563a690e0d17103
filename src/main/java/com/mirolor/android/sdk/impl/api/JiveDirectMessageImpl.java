/*
 * Represents a direct message as a content item with a list of participants. apply runs the full
 * content apply, then rebuilds participants by wrapping each PersonEntity in a new JivePersonImpl.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.sdk.api.JiveDirectMessage;
import com.mirolor.android.sdk.api.JivePerson;

import java.util.ArrayList;
import java.util.List;

public class JiveDirectMessageImpl extends JiveContentObjectImpl implements JiveDirectMessage {

    private List<JivePerson> participants;

    /* (non-Javadoc)
     * @see com.mirolor.android.sdk.impl.api.JiveContentObjectImpl#apply(com.mirolor.android.mobile.sdk.entity.ContentEntity)
     */
    @Override
    public void apply(ContentEntity object) {
        // Participants are filled only through this one-argument apply; the two-argument apply
        // inherited from JiveContentObjectImpl never calls applyParticipants.
        super.apply(object);
        applyParticipants(object);
    }

    /**
     * Rebuilds the list on every apply. A missing participants array on the entity leaves the list
     * empty.
     */
    private void applyParticipants(ContentEntity object) {
        participants = new ArrayList<JivePerson>();
        PersonEntity[] persons = object.participants != null ? object.participants : new PersonEntity[0];
        for (PersonEntity personEntity : persons) {
            JivePersonImpl jivePerson = new JivePersonImpl();
            jivePerson.apply(personEntity);
            participants.add(jivePerson);
        }
    }

    @Override
    public List<JivePerson> getParticipants() {
        return participants;
    }

    /**
     * Stores the given list as it is; the next apply replaces it with a new list.
     */
    public void setParticipants(List<JivePerson> participants) {
        this.participants = participants;
    }

}
