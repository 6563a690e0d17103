package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.PlaceEntity;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveShare;
import com.mirolor.android.sdk.api.http.translators.JiveEntityConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of a share
 */
public class JiveShareImpl extends JiveContentObjectImpl implements JiveShare {

	private List<JivePerson> participants;
	private JiveContentObject sharedContent;
	private JivePlace sharedPlace;


	/**
	 * Returns a list of the participants in the share
	 * 
	 * @return List of People on this share
	 */
	@Override
	public List<JivePerson> getParticipants() {
		return participants;
	}
	
	/**
	 * Returns the shared content for this share
	 * 
	 * @return Shared Content, if any
	 */
	@Override
	public JiveContentObject getSharedContent() {
		return sharedContent;
	}


	/**
	 * Returns the shared place for this share
	 * 
	 * @return Shared Place, if any
	 */
	@Override
	public JivePlace getSharedPlace() {
		return sharedPlace;
	}
	
	/**
	 * Sets the participants list for this share
	 * 
	 * @param participants People to set
	 */
	public void setParticipants(List<JivePerson> participants) {
		this.participants = participants;
	}

	/** {@inheritDoc} */
	@Override
	public void apply(ContentEntity contentEntity) {
		// Base content is applied first, then participants, shared content and shared place.
		super.apply(contentEntity);
		applyParticipants(contentEntity);
		applySharedContent(contentEntity);
		applySharedPlace(contentEntity);
		
	}
	
	/**
	 * A null shared place keeps the previous value, which is null on a new share. The field is
	 * created as JivePlaceImpl, so the cast always holds.
	 */
	private void applySharedPlace(ContentEntity contentEntity) {
		PlaceEntity sharedPlaceEntity = contentEntity.sharedPlace;
		if (sharedPlaceEntity!=null) {
			sharedPlace = new JivePlaceImpl();
			JivePlaceImpl jivePlaceImpl = (JivePlaceImpl) sharedPlace;
			jivePlaceImpl.apply(sharedPlaceEntity);
		}
	  
	}

	/**
	 * The converter picks the concrete content class. A null shared entity keeps the previous
	 * value.
	 */
	private void applySharedContent(ContentEntity contentEntity) {
		ContentEntity sharedContentEntity = contentEntity.sharedContent;
		if (sharedContentEntity!=null) {
			sharedContent= JiveEntityConverter.getJiveContentObjectFromContentEntity(sharedContentEntity);
		}
		
	}

	/**
	 * Participants are rebuilt into a new list on each apply, in entity order. Each one is a fully
	 * applied JivePersonImpl.
	 */
	private void applyParticipants(ContentEntity contentEntity) {
		participants = new ArrayList<JivePerson>();
		for(PersonEntity participant : contentEntity.participants) {
			JivePersonImpl person = new JivePersonImpl();
			person.apply(participant);
			participants.add(person);
		}
		
	}
	
	

}
