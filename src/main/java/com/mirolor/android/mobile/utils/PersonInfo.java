/*
 * Holds four strings taken from a JivePerson (its "self" resource URL, display name, avatar URL
 * and title) and carries them across Android Parcel boundaries. writeToParcel writes url,
 * displayName, avatarUrl and title in that order, and CREATOR reads them back in the same order
 * through the private no-argument constructor and the setters, so the two sequences must stay
 * aligned. equals and hashCode both use all four fields with null-aware checks, so instances
 * holding identical strings behave as the same key in sets and maps.
 */
package com.mirolor.android.mobile.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirolor.android.sdk.api.JivePerson;

/**
 * A class used to create a reference to a person object.
 */
public class PersonInfo implements Parcelable {

  /**
   * A url reference to the person.
   */
  private String url;
  /**
   * The name of the person.
   */
  private String displayName;
  /**
   * A reference to the users avatar or profile image.
   */
  private String avatarUrl;

  /**
   * Title copied from the person; stays null when built from a null person or when the parcel held
   * null.
   */
  private String title;

  /**
   * Used when parcelable wants to recreate PersonInfo from its Parcel pair.
   */
  private PersonInfo() {
  }

  /**
   * Reference a JivePerson objects necessary information
   *
   * @param person to be used to reference current object.
   */
  public PersonInfo(JivePerson person) {
    // A null person leaves all four fields null, which equals and hashCode both accept.
    if (person != null) {
      // The url comes from the person's "self" resource reference rather than from a plain getter
      // on the person.
      url = person.getResource("self").getRefUrl();
      displayName = person.getDisplayName();
      avatarUrl = person.getAvatarUrl();
      title = person.getTitle();
    }
  }

  /*
   * Parcelable implementation
   *------------------------------------------------------------------------------------------------------------------*/

  public static final Creator<PersonInfo> CREATOR = new Creator<PersonInfo>() {
    
    @Override
    public PersonInfo createFromParcel(Parcel in) {
      // Reads must follow the write order in writeToParcel exactly; swapping two reads would
      // silently put one string into another field.
      PersonInfo p = new PersonInfo();
      p.setUrl(in.readString());
      p.setDisplayName(in.readString());
      p.setAvatarUrl(in.readString());
      p.setTitle(in.readString());
      return p;
    }

    @Override
    public PersonInfo[] newArray(int size) {
      return new PersonInfo[size];
    }
  };

  @Override
  public int describeContents() {
    // Zero means the parcel contains no file descriptors or other special objects, only strings.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(url);
    dest.writeString(displayName);
    dest.writeString(avatarUrl);
    dest.writeString(title);
  }

  /*
   * Attributes
   *------------------------------------------------------------------------------------------------------------------*/

  public String getAvatarUrl() {
    return avatarUrl;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }

  public String getTitle() {
    return title;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  /*
   * Binding
   *------------------------------------------------------------------------------------------------------------------*/

  @Override
  public boolean equals(Object that) {
    if (this == that) return true;
    if (!(that instanceof PersonInfo)) return false;

    PersonInfo personInfo = (PersonInfo) that;

    // Each field check treats two nulls as equal and a null against a non-null as different.
    if (avatarUrl != null ? !avatarUrl.equals(personInfo.avatarUrl) : personInfo.avatarUrl != null) return false;
    if (displayName != null ? !displayName.equals(personInfo.displayName) : personInfo.displayName != null) return false;
    if (title != null ? !title.equals(personInfo.title) : personInfo.title != null) return false;
    if (url != null ? !url.equals(personInfo.url) : personInfo.url != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same four fields that equals compares, so equal objects hash equally; a null
    // field contributes 0, so an instance with all fields null hashes to 0.
    int result = url != null ? url.hashCode() : 0;
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (avatarUrl != null ? avatarUrl.hashCode() : 0);
    result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
    return result;
  }
}
