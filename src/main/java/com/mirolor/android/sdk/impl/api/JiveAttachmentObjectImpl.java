/*
 * Builds an attachment's name, content type, size, URL, download flag and version either from an
 * attachment entity or from an uploaded file entity. The uploaded-file path takes its version from
 * an optional list of content versions. Size starts at -1 and stays there until a non-null size
 * arrives, and hasSize records whether a real size was supplied.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.AttachmentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentEntity;
import com.mirolor.android.mobile.sdk.entity.ContentVersionEntity;
import com.mirolor.android.sdk.api.JiveAttachmentObject;
import com.mirolor.android.sdk.api.JiveContentVersion;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.types.StatusType;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JiveAttachmentObjectImpl extends JiveObjectImpl<AttachmentEntity> implements JiveAttachmentObject
{
  /**
   * Value getSize returns when no size has ever been set, so callers should check hasSize before
   * trusting it.
   */
  protected static final long DEFAULT_ATTACHMENT_SIZE = -1;
  private String name;
  private String contentType;
  private long size = DEFAULT_ATTACHMENT_SIZE;
  private boolean hasSize = false;
  private String url;
  private boolean canDownload;
  private int version;

  @Override
  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public String getContentType()
  {
    return contentType;
  }

  public void setContentType(String contentType)
  {
    this.contentType = contentType;
  }

  @Override
  public long getSize()
  {
    return size;
  }

  /**
   * A null size only clears hasSize and leaves the stored size alone: after setSize(5L) then
   * setSize(null), getSize still returns 5 while hasSize is false.
   */
  public void setSize(Long size)
  {
      hasSize = size != null;
      if (hasSize)
       this.size = size;
  }

  @Override
  public String getUrl()
  {
    return url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  @Override
  public boolean canDownload() {
    return canDownload;
  }

  public void setCanDownload(boolean download) {
    this.canDownload = download;
  }

  @Override
  public boolean hasSize() {
      return hasSize;
  }
  
  @Override
  public int getVersion()
  {
  	return version;
  }
  
  public void setVersion(int version)
  {
  	this.version = version;
  }

  @Override
  public void apply(AttachmentEntity entity)
  {
    super.apply(entity);
    this.setName(entity.name);
    this.setContentType(entity.contentType);
    this.setSize(entity.size);
    this.setUrl(entity.url);
    // Attachments applied from this entity always get version 0; only the uploaded-file overload
    // works a version out.
    this.setVersion(0);
    JiveResource resource = getResource("self");
    // Download is allowed only when a "self" resource exists and permits GET, so a missing
    // resource gives false.
    boolean download = resource != null && resource.allowsGET();
    this.setCanDownload(download);
  }
  
  /**
   * Unlike the other apply, this does not run the base-class apply and always marks the file
   * downloadable, whatever permissions apply.
   */
  public void apply(ContentEntity uploadedFileEntity, @Nullable List<ContentVersionEntity> contentVersionEntities)
  {
    this.setName(uploadedFileEntity.name);
    this.setContentType(uploadedFileEntity.contentType);
    this.setSize(uploadedFileEntity.size);
    this.setUrl(uploadedFileEntity.binaryURL);
    this.setCanDownload(true);
    this.setVersion(getContentVersion(contentVersionEntities));
  }
  
  protected int getContentVersion(@Nullable List<ContentVersionEntity> contentVersionEntities)
  {
    // Stays 0 when the list is null or holds no published version.
    int version = 0;
    if (contentVersionEntities != null)
    {
      // Lists.transform returns a lazy view, so copying it into an ArrayList converts each entity
      // once instead of on every access.
      List<JiveContentVersion> versions = Lists.newArrayList(Lists.transform(contentVersionEntities, new Function<ContentVersionEntity, JiveContentVersion>(){
          @Nullable
          @Override
          public JiveContentVersion apply(@Nullable ContentVersionEntity entity) {
              JiveContentVersionImpl version = new JiveContentVersionImpl();
              version.apply(entity);
              return version;
          }
      }));
      
      JiveContentVersion contentVersion = findPublishedVersion(versions);
      if (contentVersion != null)
      {
        version = contentVersion.getVersionNumber();
      }
    }
    return version;
  }
  
  /**
   * Helper method for finding the current document version.
   * 
   * @param versionList The list of versions to search.
   * 
   * @return The version that matches the status "Published" or null if nothing is found.
   */
  @Nullable
  protected JiveContentVersion findPublishedVersion(@Nonnull List<JiveContentVersion> versionList) {
      // Scans in list order and returns the first match: for statuses [draft v3, published v2,
      // published v1] the result is v2.
      for (JiveContentVersion v : versionList) {
          if (StatusType.PUBLISHED == v.getStatus()) {
              return v;
          }
      }

      return null;
  }
}
