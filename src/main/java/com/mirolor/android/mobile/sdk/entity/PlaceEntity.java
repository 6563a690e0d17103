/*
 * Gson maps a place record, adding names, description, member count, dates and visibility to the
 * id, type and resources of JiveObjectEntity.
 */
package com.mirolor.android.mobile.sdk.entity;

import java.util.Date;

/**
 * A place: space, group, project or blog.
 */
public class PlaceEntity extends JiveObjectEntity {
    public String name;
    public String displayName;
    public String description;
    public String placeID;
    public Integer memberCount;
    public Date published;
    public Date updated;
    public Boolean visibleToExternalContributors;
}
