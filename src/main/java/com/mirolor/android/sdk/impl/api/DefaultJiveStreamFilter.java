/*
 * Keeps a stream only when it is non-null and its source is not 'communications', compared
 * ignoring case.
 */
package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.sdk.api.JiveFilter;
import com.mirolor.android.sdk.api.JiveStream;

import javax.annotation.Nullable;

public class DefaultJiveStreamFilter implements JiveFilter<JiveStream>
{

    @Override
    public boolean includeItem(@Nullable JiveStream stream)
    {
        return stream != null && !"communications".equalsIgnoreCase(stream.getSource());
    }
}
