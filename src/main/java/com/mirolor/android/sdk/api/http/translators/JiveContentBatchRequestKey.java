/*
 * Batch keys that name each entry; they also serve as prefixes in ${key:...} placeholders.
 */
package com.mirolor.android.sdk.api.http.translators;

public interface JiveContentBatchRequestKey {

    String CONTENT = "content";

    String CONTENTS = "contents";

    String REPLIES = "replies";

    String VERSIONS = "versions";

    String AUTHOR = "author";
}
