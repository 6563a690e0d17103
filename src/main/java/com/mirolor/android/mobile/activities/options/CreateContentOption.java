/*
 * Holds the per-content-type settings that a create-content screen reads: allowed visibility,
 * question and subject controls, the image mode, string resource ids and rich-text focus.
 * Subclasses fill the fields by calling the setters from their constructors. The class is plain
 * get/set state with no validation. Unset booleans are false, unset resource ids are 0 and the
 * image mode is null, so each subclass sets the fields its screen uses. The three image helpers at
 * the end are derived from imageMode alone.
 */
package com.mirolor.android.mobile.activities.options;

import com.mirolor.android.sdk.api.JiveVisibility;

public abstract class CreateContentOption
 {

  /**
   * How images join content: None turns them off, while Attach and Embed are told apart by
   * imageModeIsAttach and imageModeIsEmbed.
   */
  public static enum AddImageMode
   {
    None,
    Attach,
    Embed
  }

  /**
   * Name of a metadata property for a character limit. CreateUpdateOption sets the status-update
   * characters key, and the other subclasses set null.
   */
  private String metadataContentMaxCharProperty;
  private boolean allowVisibility;
  private boolean allowHiddenVisibility;
  private boolean allowPeopleVisibility;
  private boolean allowBlogVisibility = false;
  private JiveVisibility defaultVisibility = JiveVisibility.ALL; // Default value can be changed by subclass
  private boolean allowQuestion;
  private boolean allowSubject;
  /**
   * String resource id for the publish action label. It stays 0 until a subclass sets it.
   */
  private int publishStrRes;

  private int discardMessageResId;
  private int discardButtonResId;
  /**
   * Subject hint resource id, set by the discussion and document options, which also allow a
   * subject.
   */
  private int hintSubjectResId;
  private AddImageMode imageMode;
  /**
   * Whether the rich-text editor takes focus. The document option sets false; the update, comment
   * and message options set true.
   */
  private boolean rteFocus;

  public String getMetadataContentMaxCharProperty() {
    return metadataContentMaxCharProperty;
  }

  public boolean isAllowVisibility() {
    return allowVisibility;
  }

  public boolean isAllowHiddenVisibility() {
    return allowHiddenVisibility;
  }

  public boolean isAllowPeopleVisibility() {
    return allowPeopleVisibility;
  }

  public boolean isAllowBlogVisibility() {
    return allowBlogVisibility;
  }

  public JiveVisibility getDefaultVisibility() {
    return defaultVisibility;
  }

  public boolean isAllowQuestion() {
    return allowQuestion;
  }

  public boolean isAllowSubject() {
    return allowSubject;
  }

  public int getPublishStrRes() {
    return publishStrRes;
  }

  public int getDiscardMessageResId() {
    return discardMessageResId;
  }

  public int getDiscardButtonResId() {
    return discardButtonResId;
  }

  public int getHintSubjectResId() {
    return hintSubjectResId;
  }

  public void setMetadataContentMaxCharProperty(String metadataContentMaxCharProperty) {
    this.metadataContentMaxCharProperty = metadataContentMaxCharProperty;
  }

  public void setAllowVisibility(boolean allowVisibility) {
    this.allowVisibility = allowVisibility;
  }

  public void setAllowHiddenVisibility(boolean allowHiddenVisibility) {
    this.allowHiddenVisibility = allowHiddenVisibility;
  }

  public void setAllowPeopleVisibility(boolean allowPeopleVisibility) {
    this.allowPeopleVisibility = allowPeopleVisibility;
  }

  public void setAllowBlogVisibility(boolean allowBlogVisibility) {
    this.allowBlogVisibility = allowBlogVisibility;
  }

  public void setDefaultVisibility(JiveVisibility defaultVisibility) {
    this.defaultVisibility = defaultVisibility;
  }

  public void setAllowQuestion(boolean allowQuestion) {
    this.allowQuestion = allowQuestion;
  }

  public void setAllowSubject(boolean allowSubject) {
    this.allowSubject = allowSubject;
  }

  public void setPublishStrRes(int publishStrRes) {
    this.publishStrRes = publishStrRes;
  }

  public void setDiscardMessageResId(int discardMessageResId) {
    this.discardMessageResId = discardMessageResId;
  }

  public void setDiscardButtonResId(int discardButtonResId) {
    this.discardButtonResId = discardButtonResId;
  }

  public void setHintSubjectResId(int hintSubjectResId) {
    this.hintSubjectResId = hintSubjectResId;
  }

  public AddImageMode getImageMode() {
    return imageMode;
  }

  public void setImageMode(AddImageMode imageMode) {
    this.imageMode = imageMode;
  }

  public boolean isRteFocus() {
    return rteFocus;
  }

  public void setRteFocus(boolean rteFocus) {
    this.rteFocus = rteFocus;
  }

  public boolean imageModeIsAttach() {
    return imageMode == AddImageMode.Attach;
  }

  public boolean imageModeIsEmbed() {
    return imageMode == AddImageMode.Embed;
  }

  /**
   * True for both Attach and Embed, so callers can check for any image support without naming a
   * mode.
   */
  public boolean imagesAreAllowed() {
    return imageMode != AddImageMode.None;
  }
}
