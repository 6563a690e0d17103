/*
 * Gson maps a person record: names, location, thumbnail, typed e-mails and phone numbers, photos,
 * and an extension under the JSON key jive.
 */
package com.mirolor.android.mobile.sdk.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A person.
 */
public class PersonEntity extends JiveObjectEntity {
    public String displayName;
    public NameEntity name;
    public String location;
    public String thumbnailUrl;
    public List<EmailEntity> emails;
    public List<PhoneNumberEntity> phoneNumbers;
    public List<PhotoEntity> photos;
    @SerializedName("jive")
    public JiveExtensionEntity jiveExtension;

    public static class NameEntity {
        public String givenName;
        public String familyName;
        public String formatted;
    }

    public static class JiveExtensionEntity {
        public Boolean externalContributor;
        /**
         * Profile entries reuse GenericEntity, so each carries a value with its jive_ label and
         * display order fields.
         */
        public JiveProfileEntryEntity[] profile;

        public static class JiveProfileEntryEntity extends GenericEntity<String> {
        }
    }
}
