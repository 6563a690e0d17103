/*
 * Turns a content type plus server metadata into editor settings and sends create-content requests
 * to a background REST service. The constructor resolves the type's CreateContentOption and reads
 * metadata once, storing the result in createContentViewOptions. doPublish later reads those
 * options to decide which extras go on the Intent, then hands it to the request facilitator with
 * the caller's handler. Metadata changes after construction are not picked up, because the options
 * are never rebuilt.
 */
package com.mirolor.android.mobile.models;

import android.content.Context;
import android.content.Intent;

import com.mirolor.android.mobile.MetadataPropertyCache;
import com.mirolor.android.mobile.activities.options.CreateContentOption;
import com.mirolor.android.mobile.activities.options.CreateContentOptionFactory;
import com.mirolor.android.mobile.services.JiveBackgroundRestService;
import com.mirolor.android.mobile.services.JiveBackgroundRestServiceRequestFacilitator;
import com.mirolor.android.mobile.services.handlers.JiveBackgroundServiceResponseHandler;
import com.mirolor.android.mobile.utils.DisplayUtils;
import com.mirolor.android.sdk.api.FileAttachment;
import com.mirolor.android.sdk.api.JiveVisibility;
import com.mirolor.android.sdk.api.types.ItemType;

import java.util.ArrayList;

import javax.annotation.Nonnull;

public class CreateContentModel {
	
	/**
	 * Target for the create request; when null, doPublish uses the default contents endpoint
	 * instead.
	 */
	protected final String postReplyToUrl;
	protected final ItemType itemType;
	private final boolean externallyVisible;
	protected final MetadataPropertyCache metadataPropertyCache;
	protected final JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator;
	protected final DisplayUtils displayUtils;
	
	/**
	 * Set once by setCreateContentViewOptions during construction and read by doPublish.
	 */
	private CreateContentViewOptions createContentViewOptions;

	public CreateContentModel(String postReplyToUrl, @Nonnull ItemType itemType, boolean externallyVisible, @Nonnull MetadataPropertyCache metadataPropertyCache, JiveBackgroundRestServiceRequestFacilitator bgRequestFacilitator, DisplayUtils displayUtils) {
		this.postReplyToUrl = postReplyToUrl;
		this.itemType = itemType;
		this.externallyVisible = externallyVisible;
		this.metadataPropertyCache = metadataPropertyCache;
		this.bgRequestFacilitator = bgRequestFacilitator;
		this.displayUtils = displayUtils;
		
		// Runs in the constructor, so an itemType with no option makes construction throw
		// UnsupportedOperationException.
		setCreateContentViewOptions();
	}
	
	public CreateContentViewOptions getCreateContentViewOptions() {
		return createContentViewOptions;
	}
	
	public boolean isExternallyVisible() {
		return externallyVisible;
	}

	/**
	 * Holds the type's option together with limits taken from server metadata, fixed when built.
	 */
	public static class CreateContentViewOptions {
		
		protected final CreateContentOption createContentOption;
		protected final int maximumContentSize;
		protected final boolean imagesDisableOverride;
		protected final Long jiveMaxImageSize;
		protected final String jiveMaxImageSizeString;
		
		public CreateContentViewOptions(CreateContentOption createContentOption, int maximumContentSize, boolean imagesDisableOverride, Long jiveMaxImageSize, String jiveMaxImageSizeString) {
			this.createContentOption = createContentOption;
			this.maximumContentSize = maximumContentSize;
			this.imagesDisableOverride = imagesDisableOverride;
			this.jiveMaxImageSize = jiveMaxImageSize;
			this.jiveMaxImageSizeString = jiveMaxImageSizeString;
		}
		
		public CreateContentOption getItemTypeOptions() {
			return createContentOption;
		}
		
		public int getMaximumContentSize() {
			return maximumContentSize;
		}
		
		public boolean imagesAreAllowed() {
			// Images need both conditions: no metadata override and a type option that allows
			// them.
			return !imagesDisableOverride && createContentOption.imagesAreAllowed();
		}

		public Long getJiveMaxImageSize() {
			return jiveMaxImageSize;
		}

		public String getJiveMaxImageSizeString() {
			return jiveMaxImageSizeString;
		}
	}

	protected void setCreateContentViewOptions() {
		
		CreateContentOption option = CreateContentOptionFactory.getCreateContentOption(itemType);
		if(option == null) {
			throw new UnsupportedOperationException("Could not find option associated to this content type.");
		}
		
		//Should image uploading be enabled/disabled? (deduced from metadata)
		boolean imagesDisableOverride = false;
		Object imagesEnabled = metadataPropertyCache.get("feature.images.enabled");
		// Only an explicit Boolean false disables images; a missing key or a non-Boolean value
		// leaves the decision to the type option.
		if ((imagesEnabled instanceof Boolean) && (!(Boolean) imagesEnabled)) {
			imagesDisableOverride = true;
		}

		//What is the maximum allowed content size? (deduced from metadata)
		int maximumContentSize = 0;
		// The size stays 0 when the type names no metadata property or metadata holds no value for
		// it.
		if(option.getMetadataContentMaxCharProperty() != null) {
			Integer metadataMaximumSize = (Integer) metadataPropertyCache.get(option.getMetadataContentMaxCharProperty());
			if(metadataMaximumSize != null) {
				maximumContentSize = metadataMaximumSize.intValue();
			}
		}

        // maximum image size from metadata is in kilobytes
        Long jiveMaxImageSize = null;
        String jiveMaxImageSizeString = null;
        Object imagesMaxSize = metadataPropertyCache.get("feature.images.max.size");
		if (imagesMaxSize instanceof Integer) {
			// Multiplying by 1024L widens to long before the product is formed, so for example
			// 2048 becomes 2097152 bytes without int overflow; a missing or non-Integer value
			// leaves both size fields null.
			jiveMaxImageSize = ((Integer) imagesMaxSize) * 1024L;
			jiveMaxImageSizeString = displayUtils.formatFileSizeForReadability(jiveMaxImageSize);
		}
		
		createContentViewOptions = new CreateContentViewOptions(option, maximumContentSize, imagesDisableOverride, jiveMaxImageSize, jiveMaxImageSizeString);
	}

	public void doPublish(Context context, String content, String subject, boolean isQuestion, JiveVisibility visibility, ArrayList<FileAttachment> inlineImageList, ArrayList<FileAttachment> pendingAttachedImages, JiveBackgroundServiceResponseHandler handler) {
		
		CreateContentOption option = createContentViewOptions.getItemTypeOptions();
		
		Intent createContentIntent = new Intent(context, JiveBackgroundRestService.class);
		createContentIntent.setAction("ACTION_REQUEST_CREATE_CONTENT");
        createContentIntent.putExtra("text", content);
		createContentIntent.putExtra("subject", subject);
		// A null postReplyToUrl falls back to the core contents endpoint.
		createContentIntent.putExtra("url", postReplyToUrl == null ? "/api/core/v3/contents" : postReplyToUrl);
		createContentIntent.putExtra("asQuestion", isQuestion);
		createContentIntent.putExtra("embedImages", option.imageModeIsEmbed());
		// Sends the enum position, so the receiving side must decode it against the same ItemType
		// order.
		createContentIntent.putExtra("itemTypeOrdinal", itemType.ordinal());
		// Visibility is sent only for types whose option allows it; otherwise the argument is
		// ignored.
		if(option.isAllowVisibility()) {
			createContentIntent.putExtra("visibility", visibility);	
		}
        // If this is for inline attach request then add inline images param
        if(option.imageModeIsAttach()) {
        	createContentIntent.putExtra("attachImages", true);
        	createContentIntent.putParcelableArrayListExtra("attachedImagesList", inlineImageList);
        }
        // If this type allows images then add in pending images
        if(createContentViewOptions.imagesAreAllowed()) { 
        	createContentIntent.putParcelableArrayListExtra("pendingImagesList", pendingAttachedImages);
        }
        
		// The request is processed by JiveBackgroundRestService; results reach handler rather than
		// being returned from this method.
		bgRequestFacilitator.processRequestWithHandler(createContentIntent, handler);
	}
	
	public ItemType getItemType(){
		return itemType;
	}
}
