/*
 * Loads one place and its activity, content, follower and membership data through the connection,
 * and reports results to the UI by posting events on the local bus rather than by returning them.
 * The constructor chooses how the place is located: a place URL taken from a redirect intent's
 * path or from an extra, or otherwise a by-type-and-id search URL. refresh() resolves the place,
 * and refreshActivityAndContent then starts one fetch for each resource the place exposes. Each of
 * the three feeds keeps an accumulated list, a next-page URL and a loading flag, and the
 * facilitators handed to the UI read these to page further. Joining or leaving clears the lists
 * and reruns refresh() so that the new pages replace the old ones.
 */
package com.mirolor.android.mobile.models;

import android.content.Intent;

import com.mirolor.android.JiveCoreListIterator;
import com.mirolor.android.mobile.LoadingMoreFacilitator;
import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.UserCache;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.models.events.PlaceActivityError;
import com.mirolor.android.mobile.models.events.PlaceActivityRefreshStatus;
import com.mirolor.android.mobile.models.events.PlaceActivityUpdate;
import com.mirolor.android.mobile.models.events.PlaceContentError;
import com.mirolor.android.mobile.models.events.PlaceContentRefreshStatus;
import com.mirolor.android.mobile.models.events.PlaceContentUpdate;
import com.mirolor.android.mobile.models.events.PlaceMembershipUpdate;
import com.mirolor.android.mobile.models.events.PlacePeopleError;
import com.mirolor.android.mobile.models.events.PlacePeopleRefreshStatus;
import com.mirolor.android.mobile.models.events.PlacePeopleUpdate;
import com.mirolor.android.mobile.models.events.PlaceUpdate;
import com.mirolor.android.mobile.sdk.core.options.JiveCoreCountRequestOptions;
import com.mirolor.android.mobile.sdk.entity.EntityUtils;
import com.mirolor.android.mobile.sdk.entity.MemberEntity;
import com.mirolor.android.mobile.utils.IntentUtils;
import com.mirolor.android.mobile.utils.UrlHandler;
import com.mirolor.android.sdk.api.JiveActivityList;
import com.mirolor.android.sdk.api.JiveConnectionIon;
import com.mirolor.android.sdk.api.JiveContentObject;
import com.mirolor.android.sdk.api.JivePagedList;
import com.mirolor.android.sdk.api.JivePerson;
import com.mirolor.android.sdk.api.JivePlace;
import com.mirolor.android.sdk.api.JiveResource;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.google.common.base.Optional;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

import static com.google.common.base.Preconditions.checkNotNull;

@ParametersAreNonnullByDefault
public class PlaceModel {
    private static final String TAG = PlaceModel.class.getName();

    @Nonnull
    private final UserCache userCache;
    @Nonnull
    private final LocalBus localBus;
    /**
     * Accumulated activity stream. While null, the next fetched page becomes the list; otherwise
     * updateActivityList merges older pages into it.
     */
    private JiveActivityList activityList;
    /**
     * Accumulated content items. While null, updateContentList starts a fresh copy of the next
     * page; otherwise items are appended in arrival order.
     */
    private List<JiveContentObject> contentList;
    /**
     * Accumulated followers, managed the same way as contentList by updatePeopleList.
     */
    private List<JivePerson> peopleList;
    /**
     * Comes from the intent, or is overwritten with the loaded place's "self" reference. When it
     * is non-null, refresh() fetches the place directly instead of searching.
     */
    private String placeSelfUrl;
    /**
     * Search URL, read only by searchPlace and only while placeSelfUrl is still null.
     */
    private String placeByTypeAndIdUrl;
    /**
     * Next-page URL from the last people page, replaced on every page. Null makes the people
     * facilitator report that nothing more can load.
     */
    private String peopleLoadMoreUrl;
    /**
     * Next-page URL from the last content page, handled the same way as peopleLoadMoreUrl.
     */
    private String contentLoadMoreUrl;
    /**
     * While true, updateActivityStream returns without requesting. A second trigger during a fetch
     * is dropped, not queued.
     */
    private boolean loadingMoreActivityItems;
    private boolean loadingMorePeopleItems;
    private boolean loadingMoreContentItems;
    private JiveConnectionIon connectionIon;


    /**
     * Chooses the place source in priority order: a usable redirect path first, then the
     * "placeSelfUrl" extra, then the "placeByTypeAndIdUrl" extra.
     */
    public PlaceModel(LocalBus localBus,
                      JiveConnectionIon connectionIon,
                      IntentUtils intentUtils,
                      UrlHandler urlHandler,
                      Intent intent,
                      UserCache userCache) {
        // These checks fail at construction, not later inside a network callback.
        this.localBus = checkNotNull(localBus);
        this.userCache = checkNotNull(userCache);
        this.connectionIon = checkNotNull(connectionIon);
        // The length check rejects a path that is just "/". substring(1) removes the leading
        // slash, so a path "/abc" passes "abc" to getUrlForPlaceId.
        if (intentUtils.isRedirectIntent(intent) && intent.getData().getPath() != null && intent.getData().getPath().length() > 1) {
            this.placeSelfUrl = urlHandler.getUrlForPlaceId(intent.getData().getPath().substring(1));
        } else if (intent.getStringExtra("placeSelfUrl") != null) {
            this.placeSelfUrl = intent.getStringExtra("placeSelfUrl");
        } else {
            this.placeByTypeAndIdUrl = intent.getStringExtra("placeByTypeAndIdUrl");
        }
    }

    /**
     * After any place has loaded, placeSelfUrl holds its "self" reference. Later refreshes,
     * including those triggered by join and leave, therefore take the direct fetch and do not
     * repeat the search.
     */
    public void refresh() {
        if (placeSelfUrl != null) {
            refreshActivity();
        } else {
            searchPlace();
        }
    }

    // Refresh the activity and content feeds
    private void searchPlace() {
        // Only the first search hit is used. With no hit, each of the three feeds gets an update
        // with a null list and a false flag, the same events as for a place lacking those
        // resources. No PlaceUpdate or membership event is posted in that case.
        connectionIon.searchPlacesWithPagedUrl(placeByTypeAndIdUrl, new FutureCallback<JivePagedList<JivePlace>>() {
            @Override
            public void onSuccess(@Nullable JivePagedList<JivePlace> pagedPlaces) {
                if (pagedPlaces == null || pagedPlaces.getItems().isEmpty()) {
                    localBus.post(new PlaceActivityUpdate(null, false));
                    localBus.post(new PlaceContentUpdate(null, false));
                    localBus.post(new PlacePeopleUpdate(null, false));
                    return;
                }
                // Only the first result is used
                refreshActivityAndContent(pagedPlaces.getItems().get(0));
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                // Only JiveSDKException failures are reported, and they are posted as an activity
                // error whichever feed was affected. Other throwables post nothing.
                if (throwable instanceof JiveSDKException) {
                    JiveSDKException e = (JiveSDKException) throwable;
                    localBus.post(new PlaceActivityError(e));
                }
            }
        });
    }

    private void refreshActivity() {
        // Fetches the place by its self URL and passes it to refreshActivityAndContent, which
        // reloads every feed and the membership. A null place posts nothing.
        connectionIon.getJivePlace(placeSelfUrl, new FutureCallback<JivePlace>() {
            @Override
            public void onSuccess(@Nullable JivePlace place) {
                if (place != null) {
                    refreshActivityAndContent(place);
                }
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
                if (throwable instanceof JiveSDKException) {
                    JiveSDKException e = (JiveSDKException) throwable;
                    localBus.post(new PlaceActivityError(e));
                }
            }
        });
    }

    /**
     * Posts the place first. Then, for each of "activity", "contents", "followers" and "members",
     * it fetches only if the resource exists, has a URL and allows GET; otherwise it posts an
     * empty or not-applicable update for that section.
     */
    protected void refreshActivityAndContent(JivePlace jivePlace) {
        localBus.post(new PlaceUpdate(jivePlace));

        // Keeping the self reference lets the next refresh() skip the search path.
        if (jivePlace.getResource("self") != null
                && jivePlace.getResource("self").getRefUrl() != null) {
            placeSelfUrl = jivePlace.getResource("self").getRefUrl();
        }

        JiveResource activityJiveResource = jivePlace.getResource("activity");
        if (activityJiveResource != null && activityJiveResource.getRefUrl() != null && activityJiveResource.allowsGET()) {
            // The activity ref is only the first-page URL. Later pages come from the list's own
            // older-activities URL.
            updateActivityStream(activityJiveResource.getRefUrl());
        } else {
            localBus.post(new PlaceActivityUpdate(null, false));
        }

        JiveResource contentJiveResource = jivePlace.getResource("contents");
        if (contentJiveResource != null && contentJiveResource.getRefUrl() != null && contentJiveResource.allowsGET()) {
            updateContentStream(contentJiveResource.getRefUrl());
        } else {
            localBus.post(new PlaceContentUpdate(null, false));
        }

        JiveResource peopleJiveResource = jivePlace.getResource("followers");
        if (peopleJiveResource != null && peopleJiveResource.getRefUrl() != null && peopleJiveResource.allowsGET()) {
            updatePeopleStream(peopleJiveResource.getRefUrl());
        } else {
            localBus.post(new PlacePeopleUpdate(null, false));
        }

        JiveResource membersJiveResource = jivePlace.getResource("members");
        // Membership is looked up and reported by place id, not by the members resource URL.
        String placeId = jivePlace.getPlaceId();
        if (membersJiveResource != null && membersJiveResource.getRefUrl() != null && membersJiveResource.allowsGET()) {
            // The members resource only decides whether a lookup is attempted. refreshMembership
            // queries by placeId through the connection.
            refreshMembership(placeId);
        } else {
            localBus.post(PlaceMembershipUpdate.notApplicable(placeId));
        }
    }

    /**
     * Page size asked of the member listing on each request while scanning for the current user.
     */
    private static final int REQUESTS_PER_MEMBERSHIP_REFRESH_ITERATION = 100;

    /**
     * Request all JiveMembership items until we find the membership of the current user.
     * Look for the entity only with the field members we need.
     */
    private final static List<String> FIELDS_REQUIRED_TO_REFRESH_MEMBERSHIP
            = Collections.unmodifiableList(Arrays.asList("id", "state", "group", "person"));

    /*package*/ void refreshMembership(final String placeId) {
        // Scans the place's members one by one through the iterator callback. next() returning
        // true asks for another member; returning false ends the scan. Exactly one of the outcomes
        // "no", fromEntity or "unknown" is posted, unless the user is unauthenticated.
        checkNotNull(placeId);
        final String personSelfUrl = userCache.getUserSelfUrl();
        // Without a cached self URL, only a debug log is written and no membership event reaches
        // the UI.
        if (personSelfUrl == null) {
            JiveLogger.GENERIC_LOGGER.d(TAG, "Unable to load membership when unauthenticated (placeId=%s)", placeId);
        } else {
            // Look for the member only with the field members we need.
            final JiveCoreCountRequestOptions options = new JiveCoreCountRequestOptions();
            options.setFields(FIELDS_REQUIRED_TO_REFRESH_MEMBERSHIP);
            options.setCount(REQUESTS_PER_MEMBERSHIP_REFRESH_ITERATION);
            this.connectionIon.fetchMembersByPlace(placeId, options, new JiveCoreListIterator.Callback<MemberEntity>() {
                @Override
                public boolean next(Optional<MemberEntity> itemOptional) {
                    // isMember only decides the return value. A match posts fromEntity and returns
                    // false to stop; a non-matching member, or one without a person, returns true
                    // to continue.
                    final boolean isMember;
                    if (!itemOptional.isPresent()) {
                        // No more MemberEntity found, so the user it not a member and we can stop the search.
                        // Inform the UI about this situation.
                        isMember = false;
                        // An absent item means the listing is exhausted without a match, so "no"
                        // is posted and the scan stops.
                        localBus.post(PlaceMembershipUpdate.no(placeId));
                        return false;

                    } else {
                        final MemberEntity member = itemOptional.get();
                        if (member.person != null) {
                            // The comparison uses endsWith, so the member's person reference only
                            // has to end with the cached self URL. An absolute reference still
                            // matches a cached URL that is its suffix.
                            final String selfUrl = EntityUtils.getSelfResourceRef(member.person);
                            // Check if this Member is related to the Person that is looking for its membership.
                            if (selfUrl.endsWith(personSelfUrl)) {
                                // We found the membership we are looking for, stop here and post the update.
                                isMember = true;
                                final PlaceMembershipUpdate membershipUpdate = PlaceMembershipUpdate.fromEntity(member);
                                localBus.post(membershipUpdate);
                                return !isMember;
                            }
                        }
                        isMember = false;
                    }
                    return !isMember;
                }

                // Any failure ends the scan with an "unknown" update, so the UI is not left
                // waiting for a membership result.
                @Override
                public void onFailure(Throwable throwable) {
                    // In case of failure, post an update with UNKNOWN state,
                    // so the UI can reflect the situation where the membership API failed.
                    localBus.post(PlaceMembershipUpdate.unknown(placeId));
                }
            });
        }
    }

    /**
     * memberRef is the reference passed to removeMembership. On success, "no" is posted before the
     * refresh, so the UI reflects leaving without waiting for the member scan that refresh()
     * starts again.
     */
    public void membershipLeave(final String memberRef, final String placeId) {
        checkNotNull(memberRef);
        checkNotNull(placeId);
        JiveLogger.GENERIC_LOGGER.d(TAG, "membershipLeave placeId=%s personSelfUrl=%s", placeId, memberRef);
        connectionIon.removeMembership(memberRef, new FutureCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                localBus.post(PlaceMembershipUpdate.no(placeId));
                // Clear the potential lists we had so the content can actual be refreshed
                activityList = null;
                contentList = null;
                peopleList = null;
                refresh();
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    /**
     * Needs the cached self URL and creates the membership with the role "member". The result
     * entity is not posted: the new state reaches the UI through the membership scan that
     * refresh() reruns.
     */
    public void membershipJoin(final String placeId) {
        checkNotNull(placeId);
        final String personSelfUrl = userCache.getUserSelfUrl();
        if (personSelfUrl == null) {
            JiveLogger.GENERIC_LOGGER.e(TAG, "Cannot join when unauthenticated placeId=%s", placeId);
        } else {
            connectionIon.createMembership(personSelfUrl,placeId,"member",new FutureCallback<MemberEntity>(){
                @Override
                public void onSuccess(MemberEntity result) {
                    // Clearing makes updateActivityList, updateContentList and updatePeopleList
                    // take the refreshed pages as new lists; otherwise they would be appended to
                    // the stale ones. Failures are ignored, as in membershipLeave.
                    activityList = null;
                    contentList = null;
                    peopleList = null;
                    refresh();
                }

                @Override
                public void onFailure(Throwable t) {

                }
            });
        }
    }

    /**
     * Serves both the first load and paging: contentsUrl is either the place's contents reference
     * or contentLoadMoreUrl. The flag is set before the request and cleared in both callbacks, so
     * a finished request lets the next one through.
     */
    private void updateContentStream(String contentsUrl) {
        if (!loadingMoreContentItems) {
            setLoadingMoreContentItems(true);
            connectionIon.searchContentWithPagedUrl(contentsUrl, new FutureCallback<JivePagedList<JiveContentObject>>() {
                @Override
                public void onSuccess(@Nullable JivePagedList<JiveContentObject> pagedContent) {
                    // A null page leaves the list and the next-page URL unchanged, but the flag is
                    // still cleared.
                    if (pagedContent != null) {
                        updateContentList(pagedContent);
                    }
                    setLoadingMoreContentItems(false);
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof JiveSDKException) {
                        JiveSDKException e = (JiveSDKException) throwable;
                        localBus.post(new PlaceContentError(e));
                    }
                    setLoadingMoreContentItems(false);
                }

            });
        }
    }

    /**
     * Every change of the flag is posted, so the UI sees both the start and the end of each
     * request.
     */
    private void setLoadingMoreContentItems(boolean loadingMoreContentItems) {
        this.loadingMoreContentItems = loadingMoreContentItems;
        localBus.post(new PlaceContentRefreshStatus(loadingMoreContentItems));
    }

    /**
     * Example: a first page of 25 items creates a list of 25. The next page of 25 grows the same
     * list to 50, and that list is posted again. The next URL is overwritten each time, so a last
     * page with no next URL turns paging off.
     */
    private void updateContentList(JivePagedList<JiveContentObject> pagedContent) {
        if (contentList == null) {
            contentList = new ArrayList<>(pagedContent.getItems());
        } else {
            contentList.addAll(pagedContent.getItems());
        }
        contentLoadMoreUrl = pagedContent.getNextUrl();
        localBus.post(new PlaceContentUpdate(contentList, true));
    }

    /**
     * The returned object reads the fields when it is called, so one instance follows all later
     * loads. Only forward paging is supported; the other methods do nothing.
     */
    public LoadingMoreFacilitator getContentLoadingMoreFacilitator() {
        return new LoadingMoreFacilitator() {
            @Override
            public boolean hasLoadNextUrl() {
                return contentLoadMoreUrl != null;
            }

            @Override
            public boolean hasLoadPreviousUrl() {
                return false;
            }

            @Override
            public void showLoadingNextIndicator() {
                // NOOP?
            }

            @Override
            public void showLoadingPreviousIndicator() {
                // NOOP?
            }

            @Override
            public void loadNextItems() {
                // This goes through updateContentStream, so the in-flight guard also applies to
                // paging.
                updateContentStream(contentLoadMoreUrl);
            }

            @Override
            public void loadPreviousItems() {
                //NOOP
            }
        };
    }

    /**
     * Posts the activity loading state each time the flag changes, as for content.
     */
    private void setLoadingMoreActivityItems(boolean loadingMoreActivityItems) {
        this.loadingMoreActivityItems = loadingMoreActivityItems;
        localBus.post(new PlaceActivityRefreshStatus(loadingMoreActivityItems));
    }

    /**
     * collapsedUrl is applied to every activity request, including older-page URLs.
     */
    private void updateActivityStream(String url) {
        if (!loadingMoreActivityItems) {
            setLoadingMoreActivityItems(true);
            connectionIon.getActivityStream(collapsedUrl(url), new FutureCallback<JiveActivityList>() {
                @Override
                public void onSuccess(JiveActivityList activityList) {
                    updateActivityList(activityList);
                    setLoadingMoreActivityItems(false);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    if(throwable instanceof JiveSDKException) {
                        JiveSDKException e = (JiveSDKException) throwable;
                        localBus.post(new PlaceActivityError(e));
                    }
                    setLoadingMoreActivityItems(false);
                }
            });
        }
    }

    /**
     * The first result is adopted as is. Later pages are merged with appendOlderActivityList, and
     * the merged list's older-activities URL then drives the facilitator.
     */
    private void updateActivityList(JiveActivityList activityList) {
        if (this.activityList == null) {
            this.activityList = activityList;
        } else {
            this.activityList.appendOlderActivityList(activityList);
        }

        localBus.post(new PlaceActivityUpdate(this.activityList, true));
    }

    /**
     * Unlike content and people, paging here relies on the accumulated list's older-activities URL
     * instead of a separate field.
     */
    public LoadingMoreFacilitator getActivityLoadingMoreFacilitator() {
        return new LoadingMoreFacilitator() {
            @Override
            public boolean hasLoadNextUrl() {
                return activityList != null && activityList.getOlderActivitiesUrl() != null;
            }

            @Override
            public boolean hasLoadPreviousUrl() {
                return false;
            }

            @Override
            public void showLoadingNextIndicator() {
                // NOOP?
            }
            @Override
            public void showLoadingPreviousIndicator() {
                // NOOP?
            }
            @Override
            public void loadNextItems() {
                updateActivityStream(activityList.getOlderActivitiesUrl());
            }
            @Override
            public void loadPreviousItems() {
                //NOOP
            }
        };
    }

    /**
     * Same request pattern as updateContentStream, with the people flag, people events and the
     * followers or next-page URL.
     */
    private void updatePeopleStream(String peopleUrl) {
        if (!loadingMorePeopleItems) {
            setLoadingMorePeopleItems(true);
            connectionIon.searchPeopleWithPagedUrl(peopleUrl, new FutureCallback<JivePagedList<JivePerson>>() {
                @Override
                public void onSuccess(@Nullable JivePagedList<JivePerson> pagedPeople) {
                    if (pagedPeople != null) {
                        updatePeopleList(pagedPeople);
                    }
                    setLoadingMorePeopleItems(false);
                }

                @Override
                public void onFailure(@Nullable Throwable throwable) {
                    if (throwable instanceof JiveSDKException) {
                        JiveSDKException e = (JiveSDKException) throwable;
                        localBus.post(new PlacePeopleError(e));
                    }
                    setLoadingMorePeopleItems(false);
                }
            });
        }
    }

    private void setLoadingMorePeopleItems(boolean loadingMorePeopleItems) {
        this.loadingMorePeopleItems = loadingMorePeopleItems;
        localBus.post(new PlacePeopleRefreshStatus(loadingMorePeopleItems));
    }

    /**
     * Same accumulation as updateContentList: a copy of the first page, then appended pages, with
     * peopleLoadMoreUrl replaced each time.
     */
    private void updatePeopleList(JivePagedList<JivePerson> pagedPeople) {
        if (peopleList == null) {
            peopleList = new ArrayList<>(pagedPeople.getItems());
        } else {
            peopleList.addAll(pagedPeople.getItems());
        }
        peopleLoadMoreUrl = pagedPeople.getNextUrl();
        localBus.post(new PlacePeopleUpdate(peopleList, true));
    }

    /**
     * Same read-at-call-time facilitator as for content, backed by peopleLoadMoreUrl.
     */
    public LoadingMoreFacilitator getPeopleLoadingMoreFacilitator() {
        return new LoadingMoreFacilitator() {
            @Override
            public boolean hasLoadNextUrl() {
                return peopleLoadMoreUrl != null;
            }

            @Override
            public boolean hasLoadPreviousUrl() {
                return false;
            }

            @Override
            public void showLoadingNextIndicator() {
                // NOOP?
            }
            @Override
            public void showLoadingPreviousIndicator() {
                // NOOP?
            }
            @Override
            public void loadNextItems() {
                updatePeopleStream(peopleLoadMoreUrl);
            }
            @Override
            public void loadPreviousItems() {
                //NOOP
            }
        };
    }

    /**
     * Example: "a/b" becomes "a/b?collapse=true", and "a/b?x=1" becomes "a/b?x=1&collapse=true".
     */
    private String collapsedUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "collapse=true";
    }
}
