package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.sdk.api.JiveStatusUpdate;

/**
 * An implementation of an Update
 */
public class JiveStatusUpdateImpl extends JiveContentObjectImpl implements JiveStatusUpdate {

	private double latitude;
	private double longitude;
	private JiveStatusUpdateImpl repostedOriginal;
	private boolean repost;
	/**
	 * Needed because 0.0 is a real coordinate. Latitude and longitude are meaningful only when
	 * this flag is true.
	 */
	private boolean hasCoordinates;


	/**
	 * Gets the latitude coordinate
	 * 
	 * @return Latitude
	 */
	@Override
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Sets the latitude coordinate for this update
	 * 
	 * @param latitude Latitude to set
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}


	/**
	 * Gets the longitude coordinate
	 * 
	 * @return Longitude
	 */
	@Override
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Sets the longitude for this update
	 * 
	 * @param longitude  Longitude to set
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** {@inheritDoc} */
	@Override
	public JiveStatusUpdate getRepostedOriginal() {
		return repostedOriginal;
	}

	/**
	 * Sets the original update from which this one was reposted
	 * @param rootUpdate Original update to use
	 */
	public void setRepostedOriginal(JiveStatusUpdateImpl rootUpdate) {
		this.repostedOriginal = rootUpdate;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isRepost() {
		return repost;
	}

	/**
	 * Sets the reposted flag for this update
	 * 
	 * @param isRepost True if this update is reposted
	 */
	public void setRepost(boolean isRepost) {
		this.repost = isRepost;
	}

	/** {@inheritDoc} */
	@Override
	public boolean hasCoordinates() {
		return hasCoordinates;
	}

	/**
	 * Sets whether this update contains valid coordinates.
	 * @param hasCoordinates True if this update has valid coordinates
	 */
	public void setHasCoordinates(boolean hasCoordinates) {
		this.hasCoordinates = hasCoordinates;
	}

	/** {@inheritDoc} */
	@Override
	public void apply(ContentEntity updateEntity) {
		super.apply(updateEntity);
		applyRepost(updateEntity);
		applyCoordinates(updateEntity);
		
	}

	/**
	 * Both coordinates must be present. With only one, hasCoordinates is false and latitude and
	 * longitude keep their previous values, which are 0.0 on a new update.
	 */
	private void applyCoordinates(ContentEntity updateEntity) {

		Double latitude = updateEntity.latitude;
		Double longitude = updateEntity.longitude;

		setHasCoordinates(false);

		if (longitude != null && latitude!= null) {
			setHasCoordinates(true);
			setLatitude(latitude);
			setLongitude(longitude);
		}
	}

	/**
	 * Resets first so that reapplying an entity without a repost clears an earlier one.
	 */
	private void applyRepost(ContentEntity updateEntity) {

		ContentEntity repostedEntity = updateEntity.repost;

		setRepost(false);
		setRepostedOriginal(null);

		if (repostedEntity != null) {
			JiveStatusUpdateImpl parentUpdate = new JiveStatusUpdateImpl();
			setRepost(true);
			// The original is applied as a full update. A repost of a repost therefore nests one
			// level per entity, and the depth follows the data.
			parentUpdate.apply(repostedEntity);
			setRepostedOriginal(parentUpdate);
		}
	}

	
}
