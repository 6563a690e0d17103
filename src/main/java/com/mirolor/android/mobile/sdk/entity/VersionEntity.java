/*
 * Gson maps the version document: the server version, the core API versions each with its URI, the
 * SSO entries, the instance URL and the edition.
 */
package com.mirolor.android.mobile.sdk.entity;

import java.util.List;

/**
 * The server's version document (/api/version).
 */
public class VersionEntity {
    public String jiveVersion;
    public List<JiveCoreVersionEntity> jiveCoreVersions;
    public List<String> ssoEnabled;
    public String instanceURL;
    public JiveEditionEntity jiveEdition;

    public static class JiveCoreVersionEntity {
        public Integer version;
        public String uri;
    }

    public static class JiveEditionEntity {
        public String product;
    }
}
