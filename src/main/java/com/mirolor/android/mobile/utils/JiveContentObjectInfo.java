package com.mirolor.android.mobile.utils;

import android.text.Spanned;

import com.mirolor.android.sdk.api.JiveContentObject;

import java.lang.ref.WeakReference;

/**
 * Maintains bookkeeping around a JiveContentObject, along with whether it has
 * been persisted to the server (or it's just temporary). If it isn't
 * persistent, then it spans a request being made to the server to persist the
 * information in the JiveContentObject
 */
public class JiveContentObjectInfo {

	public static enum Type {
		PERSISTED, TEMPORARY;
	}

	private JiveContentObject contentObject;
	/**
	 * Held weakly so rendered text can be reclaimed. getText may later return null, and the text
	 * then has to be rebuilt.
	 */
	private WeakReference<Spanned> text;
	private Type type;
	private String requestId;

	public JiveContentObjectInfo(JiveContentObject contentObject, Type type,
			String requestId) {
		this.contentObject = contentObject;
		this.type = type;
		this.requestId = requestId;
	}

	/**
	 * Items built this way are persisted and have no request id. The type is fixed at
	 * construction, as there is no setter.
	 */
	public JiveContentObjectInfo(JiveContentObject contentObject) {
		this.contentObject = contentObject;
		this.type = Type.PERSISTED;
	}

	public boolean isTemporary() {
		return type == Type.TEMPORARY;
	}

	public JiveContentObject getContentObject() {
		return contentObject;
	}

	public Spanned getText() {
		return text == null ? null : text.get();
	}

	public void setText(Spanned text) {
		this.text = new WeakReference<Spanned>(text);
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof JiveContentObjectInfo))
			return false;

		JiveContentObjectInfo that = (JiveContentObjectInfo) o;

		if (contentObject != null ? !contentObject.equals(that.contentObject)
				: that.contentObject != null) {
			return false;
		}
		if (requestId != null ? !requestId.equals(that.requestId)
				: that.requestId != null) {
			return false;
		}
		return type == that.type;
	}

	@Override
	public int hashCode() {
		int result = contentObject != null ? contentObject.hashCode() : 0;
		result = 31 * result + (type != null ? type.hashCode() : 0);
		result = 31 * result + (requestId != null ? requestId.hashCode() : 0);
		return result;
	}
}
