package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.EmailEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.PhoneNumberEntity;
import com.mirolor.android.mobile.sdk.entity.PhotoEntity;
import com.mirolor.android.mobile.utils.StringUtils;
import com.mirolor.android.sdk.api.JiveEmail;
import com.mirolor.android.sdk.api.JiveGenericObject;
import com.mirolor.android.sdk.api.JiveGenericTypedObject;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePhoneNumber;
import com.mirolor.android.sdk.api.JivePhoto;
import com.mirolor.android.sdk.api.JiveProfileEntry;
import com.mirolor.android.sdk.api.JiveResource;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * An implementation of a JivePerson
 */
public class JivePersonImpl extends JiveObjectImpl<PersonEntity> implements JivePerson {

	private static final String HIRE_DATE = "Hire Date";

	private static final String PROFILE_DEPARTMENT = "Department";
	private static final String PROFILE_OFFICE = "Office";
	private static final String PROFILE_TITLE = "Title";

	private String displayName;
	private String firstName;
	private String lastName;
	private String fullName;
	private String thumbnailUrl;
	private String avatarUrl;
	private String location;
	private String department;
	private String title;

	private boolean externalContributor;

	private List<JiveProfileEntry> profileFields;
	private List<JivePhoneNumber> phoneNumbers;
	private List<JiveEmail> emails;
	private List<JivePhoto> photos;
	
	/**
	 * Orders emails and phone numbers by getPrimary descending. Ties fall back to
	 * compareGenericObject.
	 */
	private static Comparator<JiveGenericTypedObject<String>> genericTypedObjectComparator = new Comparator<JiveGenericTypedObject<String>>() {

		@Override
		public int compare(JiveGenericTypedObject<String> lhs,JiveGenericTypedObject<String> rhs) {
			
			// Negating the comparison reverses the natural order of getPrimary, so entries with
			// the higher primary value come first.
			int compared = lhs.getPrimary().compareTo(rhs.getPrimary()) * -1;
			
			if (compared == 0) {
				compared = compareGenericObject(lhs, rhs);				
			}
					
			return compared;
		}	
	};

	/**
	 * Returns the person's display name.
	 * 
	 * @return display name
	 */
	@Override
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Sets the person's display name.
	 * @param displayName Display name.
	 */
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	/**
	 * Returns the person's first name.
	 * 
	 * @return first name
	 */
	@Override
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Sets the person's first mame
	 * 
	 * @param firstName First Name.
	 */
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	/**
	 * Gets the person's last name
	 * 
	 * @return Last name
	 */
	@Override
	public String getLastName() {
		return lastName;
	}

	/**
	 * Sets the person's last name
	 * 
	 * @param lastName Last name.
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * Gets the person's full name.
	 * 
	 * @return Full name.
	 */
	@Override
	public String getFullName() {
		return fullName;
	}

	/**
	 * Sets the person's full name.
	 * 
	 * @param fullName Full name.
	 */
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Gets the URL to the person's thumbnail.
	 * 
	 * @return thumbnail URL, null if not found.
	 */
	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	/**
	 * Sets the URL for the person's thumbnail image.
	 * 
	 * @param thumbnailUrl Thumbnail URL.
	 */
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	/**
	 * Gets the URL to the person's avatar.
	 * 
	 * @return Avatar URL
	 */
	@Override
	public String getAvatarUrl() {
		return avatarUrl;
	}

	/**
	 * Sets the person's avatar URL.
	 * 
	 * @param avatarUrl Avatar URL.
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	/** {@inheritDoc} */
	@Override
	public void apply(PersonEntity personEntity) {
		// Order matters here. super.apply must run before the avatar lookup reads resources.
		// Location, title and department must be set before buildProfileFieldList, which may
		// overwrite them.
		super.apply(personEntity);

		// Complex Elements Handled here
		// ---------------------------------------------------
		// Display Name
		setDisplayName(personEntity.displayName);

		// Handle Full Name, First, Last, Formatted
		PersonEntity.NameEntity nameEntity = personEntity.name;
		if (nameEntity != null) {

			setFirstName(nameEntity.givenName);
			setLastName(nameEntity.familyName);
			setFullName(nameEntity.formatted);
		}

		// Location
		location = personEntity.location;

		// Clear Title, Department
		title = "";
		// Title and department restart empty on each apply so values from an earlier entity do not
		// survive. Profile entries labelled Title or Department refill them.
		department = "";
		
		setThumbnailUrl(personEntity.thumbnailUrl);
		JiveResource avatarResource = getResource("avatar");
		// Without a resource that allows GET, the avatar URL keeps its previous value, which is
		// null on a new object.
		if (avatarResource!=null && avatarResource.allowsGET()) {
			setAvatarUrl(avatarResource.getRefUrl());
		}

		// Extended Json!
		profileFields = buildProfileFieldList(personEntity);
		phoneNumbers = buildPhoneNumberList(personEntity);
		emails = buildEmailList(personEntity);
		photos = buildPhotoList(personEntity);

		// Without an extension the flag keeps its previous value. A null flag inside the extension
		// counts as false.
		if (personEntity.jiveExtension != null) {
			externalContributor = (personEntity.jiveExtension.externalContributor != null) ? personEntity.jiveExtension.externalContributor
					: false;
		}

		// Edge Cases:
		// ---------------------------------------------------
		if (location == null) {
			// Location is never null after apply. When neither the entity nor an Office entry
			// supplied one, it is empty.
			location = "";
		}
	}

	/**
	 * Returns the person's title.
	 * 
	 * @return Title
	 */
	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the person's title.
	 * 
	 * @param title Title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the person's department
	 * 
	 * @return Department
	 */
	@Override
	public String getDepartment() {
		return department;
	}

	/**
	 * Returns the person's location.
	 * 
	 * @return Location.
	 */
	@Override
	public String getLocation() {
		return location;
	}

	/** {@inheritDoc} */
	@Override
	public List<JivePhoneNumber> getPhoneNumbers() {
		return phoneNumbers;
	}

	@Override
	public List<JiveEmail> getEmails() {
		return emails;
	}

	@Override
	public List<JiveProfileEntry> getProfileFields() {
		return profileFields;
	}

	/** {@inheritDoc} */
	@Override
	public List<JivePhoto> getPhotos() {
		return photos;
	}

	/**
	 * Rejects null entries, null values and values that are blank after trimming, such as "  ".
	 */
	private boolean isValueValid(JiveGenericObjectImpl<String> entity) {

		return (entity != null && entity.getValue() != null && !StringUtils.isNullOrEmptyOrWhitespace(entity.getValue().trim()));
	}

	/**
	 * Title and Department entries move into their fields and are left out of the list, with later
	 * duplicates overwriting earlier ones. The result is sorted and immutable.
	 */
	private List<JiveProfileEntry> buildProfileFieldList(PersonEntity personEntity) {

		List<JiveProfileEntry> resultProfileFields = Lists.newArrayList();

		if (personEntity.jiveExtension != null) {

			PersonEntity.JiveExtensionEntity jExtEntity = personEntity.jiveExtension;
			PersonEntity.JiveExtensionEntity.JiveProfileEntryEntity[] profile = jExtEntity.profile;

			if (profile != null && profile.length > 0) {

				for (PersonEntity.JiveExtensionEntity.JiveProfileEntryEntity entity : profile) {

					JiveProfileEntryImpl profileField = new JiveProfileEntryImpl(
							entity);
					if (isValueValid(profileField)) {
						
						// An Office entry is taken as location only while location is blank. If
						// location is already set, the entry falls through and stays in the list.
						if (profileField.getLabel().equals(PROFILE_TITLE)) {
							// Assign Title
							title = profileField.getValue();
						} else if (profileField.getLabel().equals(
								PROFILE_DEPARTMENT)) {
							// Assign Department
							department = profileField.getValue();
						} else if (profileField.getLabel()
								.equals(PROFILE_OFFICE)
								&& StringUtils.isNullOrEmptyOrWhitespace(location)) {
							// Fill up Location if
							// not set already
							location = profileField.getValue();
						} else {
							// No Condition - Just
							// Add
							resultProfileFields.add(profileField);
						}
					}
				}
			}
		}

		// Sort
		Collections.sort(resultProfileFields,
				new Comparator<JiveProfileEntry>() {
					@Override
					public int compare(JiveProfileEntry lhs,
							JiveProfileEntry rhs) {
						return compareGenericObject(lhs, rhs);
					}
				});

		// Return Immutable List
		ImmutableList.Builder<JiveProfileEntry> builder = new ImmutableList.Builder<JiveProfileEntry>();
		return builder.addAll(resultProfileFields).build();
	}

	/**
	 * Photos sort by compareGenericObject alone, since JivePhoto is not a typed object. A null
	 * source gives an empty list.
	 */
	private List<JivePhoto> buildPhotoList(PersonEntity personEntity) {

		List<JivePhoto> _photos;

		if (personEntity.photos != null) {

			_photos = new ArrayList<JivePhoto>(personEntity.photos.size());

			for (PhotoEntity entity : personEntity.photos) {
				_photos.add(new JivePhotoImpl(entity));
			}

			Collections.sort(_photos, new Comparator<JivePhoto>() {
				@Override
				public int compare(JivePhoto lhs, JivePhoto rhs) {

					return compareGenericObject(lhs, rhs);
				}
			});

			// Return Immutable List
			ImmutableList.Builder<JivePhoto> builder = new ImmutableList.Builder<JivePhoto>();
			return builder.addAll(_photos).build();

		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Keys are compared in turn: show-summary label descending, summary display order ascending,
	 * display order ascending, then label. Display order and label are skipped when missing on
	 * either side, so such entries can compare equal.
	 */
	private static int compareGenericObject(JiveGenericObject<String> lhs,
			JiveGenericObject<String> rhs) {

		int compared = 0;

		// Compare First By Show Summary Label!
		if (lhs.getShowSummaryLabel() != null
				&& rhs.getShowSummaryLabel() != null) {

			compared = lhs.getShowSummaryLabel().compareTo(
					rhs.getShowSummaryLabel())
					* -1;
		}

		// ... Then by Summary Display Order!
		if (compared == 0) {
			if (lhs.getSummaryDisplayOrder() != null
					&& rhs.getSummaryDisplayOrder() != null) {
				compared = lhs.getSummaryDisplayOrder().compareTo(
						rhs.getSummaryDisplayOrder());
			} else if (lhs.getSummaryDisplayOrder() != null) {
				// Only lhs has a summary order, so it sorts first. For example, orders 2 and null
				// put the entry with 2 ahead.
				compared = -1;
			} else if (rhs.getSummaryDisplayOrder() != null) {
				compared = 1;
			}
		}

		// ... Then by Display Order!
		if (compared == 0 && lhs.getDisplayOrder() != null
				&& rhs.getDisplayOrder() != null) {

			compared = lhs.getDisplayOrder().compareTo(rhs.getDisplayOrder());
		}

		// ... Then by Label
		if (compared == 0 && lhs.getLabel() != null && rhs.getLabel() != null) {
			compared = lhs.getLabel().compareTo(rhs.getLabel());
		}

		return compared;
	}

	/**
	 * Emails sort primary-first through genericTypedObjectComparator. A null source yields an
	 * empty list.
	 */
	private List<JiveEmail> buildEmailList(PersonEntity personEntity) {

		List<JiveEmail> _emails;

		if (personEntity.emails != null) {

			_emails = new ArrayList<JiveEmail>(personEntity.emails.size());

			for (EmailEntity entity : personEntity.emails) {
				_emails.add(new JiveEmailImpl(entity));
			}

			Collections.sort(_emails, genericTypedObjectComparator);

			// Return Immutable List
			ImmutableList.Builder<JiveEmail> builder = new ImmutableList.Builder<JiveEmail>();
			return builder.addAll(_emails).build();

		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Same rules as emails, applied to phone numbers.
	 */
	private List<JivePhoneNumber> buildPhoneNumberList(PersonEntity personEntity) {

		List<JivePhoneNumber> _phoneNumbers;

		if (personEntity.phoneNumbers != null) {

			_phoneNumbers = new ArrayList<JivePhoneNumber>(
					personEntity.phoneNumbers.size());

			for (PhoneNumberEntity entity : personEntity.phoneNumbers) {
				_phoneNumbers.add(new JivePhoneNumberImpl(entity));
			}

			Collections.sort(_phoneNumbers, genericTypedObjectComparator);

			// Return Immutable List
			ImmutableList.Builder<JivePhoneNumber> builder = new ImmutableList.Builder<JivePhoneNumber>();
			return builder.addAll(_phoneNumbers).build();

		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public boolean isExternalContributor() {
		return externalContributor;
	}
}
