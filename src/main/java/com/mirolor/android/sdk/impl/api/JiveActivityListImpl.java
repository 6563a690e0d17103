package com.mirolor.android.sdk.impl.api;

import com.mirolor.android.mobile.sdk.entity.ActivityEntity;
import com.mirolor.android.mobile.sdk.entity.ActivityListEntity;
import com.mirolor.android.mobile.sdk.entity.LinksEntity;
import com.mirolor.android.sdk.api.JiveActivityItem;
import com.mirolor.android.sdk.api.JiveActivityItemBase;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.JiveFilter;
import com.mirolor.android.sdk.api.types.ActivityType;
import com.mirolor.android.sdk.api.types.CollectionType;
import com.mirolor.android.sdk.api.types.TypeUtils;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

public class JiveActivityListImpl implements JiveActivityList{

	private List<JiveActivityItemBase> activityList;
	private String olderActivitiesUrl;
	private String newerActivitiesUrl;
	private int unread;
	private boolean isInbox;
	private final JiveFilter<JiveActivityItemBase> defaultActivityFilter;
    private String currentUrl;


	public JiveActivityListImpl(){
		isInbox =false;
        defaultActivityFilter = new DefaultJiveActivityFilter();
    }

	@Override
	public void updateReadStatus(MarkAsReadQuery query){
		for (JiveActivityItemBase item : activityList){
			((JiveActivityItemBaseImpl) item).setRead(query.isItemRead(item));   
		}
	}

	@Override
    public List<? extends JiveActivityItemBase> getFilteredActivityList(){
        return getFilteredActivityList(defaultActivityFilter);
    }

	@Override
	public List<JiveActivityItemBase> getUnfilteredActivityList(){
		return activityList;
	}

	@Override
	public List<JiveActivityItemBase> getFilteredActivityList(final JiveFilter<JiveActivityItemBase> filter){
		return activityList != null ? Lists.newArrayList(Collections2.filter(activityList, new Predicate<JiveActivityItemBase>() {
            @Override
            public boolean apply(@Nullable JiveActivityItemBase jiveActivity) {
                return filter.includeItem(jiveActivity);
            }
        })) : null;
    }
	
	public void setActivityList(List<JiveActivityItemBase> activityList){
		this.activityList = activityList;
	}

	@Override
	public String getOlderActivitiesUrl(){
		return olderActivitiesUrl;
	}
		
	public void setOlderActivitiesUrl(String olderActivitiesUrl){
		this.olderActivitiesUrl = olderActivitiesUrl;
	}


	@Override
	public String getNewerActivitiesUrl(){
		return this.newerActivitiesUrl;
	}
	
	@Override
	public boolean isInbox(){
		return isInbox;
	}
	
	@Override
	public int getUnreadCount(){
		return unread;
	}

	public void setUnread(int unread){
		this.unread = unread;
	}
	
	public void setInbox(boolean inbox){
		isInbox = inbox;
	}
		
	public void setNewerActivitiesUrl(String newerActivitiesUrl){
		this.newerActivitiesUrl = newerActivitiesUrl;
	}

	public void apply(String url, ActivityListEntity entity) {
        currentUrl = url;

        applyUnreadState(entity);
        convertLinks(entity.links);
        convertList(entity.list);
    }

    @Override
    public void appendOlderActivityList(JiveActivityList list) {
        olderActivitiesUrl = list.getOlderActivitiesUrl();
        activityList.addAll(list.getUnfilteredActivityList());
    }

    private void applyUnreadState(ActivityListEntity entity) {
        Integer unread = entity.unread;
        if(unread != null) {
            setInbox(true);
            setUnread(unread);
        } else {
            setInbox(false);
            setUnread(0);
        }
    }

    protected void convertList(List<ActivityEntity> list) {
        if(list != null && !list.isEmpty()) {
            final ImmutableListMultimap<String, ActivityEntity> groupedActivities = Multimaps.index(list, new Function<ActivityEntity, String>() {
                    private int ungroupedCount = 0;

                    @Override
                    public @Nullable String apply(@Nullable ActivityEntity input) {
                        ActivityEntity.JiveExtensionEntity jiveExtensionEntity = input != null ? input.jiveExtension : null;
                        String collection = jiveExtensionEntity != null ? jiveExtensionEntity.collection : null;
                        // activities without a collection each form their own group
                        return collection != null ? collection : "\u0000" + (ungroupedCount++);
                    }
                });

            List<JiveActivityItemBase> newActivityList = new ArrayList<JiveActivityItemBase>();
            for(String activityId : groupedActivities.keySet()) {
                CollectionType type = TypeUtils.getCollectionType(activityId);
                if(type == CollectionType.UNKNOWN) {
                    JiveActivityItemBase item = convertActivitiesToItem(groupedActivities.get(activityId));

                    newActivityList.add(item);

                } else {
                    JiveActivityItemBase item = convertActivitiesToCollection(activityId, groupedActivities.get(activityId));

                    newActivityList.add(item);
                }
            }
            setActivityList(newActivityList);
        } else {
            setActivityList(new ArrayList<JiveActivityItemBase>());
        }
    }

    private JiveActivityItemBase convertActivitiesToItem(List<ActivityEntity> entities) {
        JiveActivityItemImpl item = null;
        if(!entities.isEmpty()) {
            item = new JiveActivityItemImpl();

            ActivityEntity activity = entities.get(0);
            ActivityType activityType = TypeUtils.getActivityType(activity.verb);
            if(entities.size() > 1 && activityType != ActivityType.MENTIONED) {
                ActivityEntity mention = entities.get(1);
                ActivityType mentionType = TypeUtils.getActivityType(mention.verb);
                if(mentionType == ActivityType.MENTIONED) {
                    activity = mention;
                }
            }
            item.apply(activity);

        }

        return item;
    }

    private JiveActivityItemBase convertActivitiesToCollection(String activityId, List<ActivityEntity> entities) {
        JiveActivityCollectionItemImpl item = null;
        if(!entities.isEmpty()) {
            item = new JiveActivityCollectionItemImpl();
            item.setCollectionType(TypeUtils.getCollectionType(activityId));
            item.apply(entities);
        }

        return item;
    }

    protected void convertLinks(LinksEntity links)
    {
        if (links != null)
        {
            setNewerActivitiesUrl(JiveURLUtils.extractAPIUrl(links.previous));
            setOlderActivitiesUrl(JiveURLUtils.extractAPIUrl(links.next));
        }
        else
        {
            setNewerActivitiesUrl(null);
            setOlderActivitiesUrl(null);
        }
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public long getNewestItemTimeStamp() {
        long val = 0;
        List<JiveActivityItemBase> list = getUnfilteredActivityList();

        for (JiveActivityItemBase item : list){
            if (item instanceof JiveActivityItem){
                Date date = ((JiveActivityItem)item).getActivityPublishedTime();
                if (date != null){
                    val = date.getTime();
                    break;
                }                
            }
        }
        return val;
     }

}
