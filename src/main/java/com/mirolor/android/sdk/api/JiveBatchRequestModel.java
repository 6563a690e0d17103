package com.mirolor.android.sdk.api;

import android.content.Context;
import android.content.res.Resources;

import com.mirolor.android.mobile.JiveApplication;
import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.logging.JiveLogger;
import com.mirolor.android.mobile.sdk.entity.BatchRequestEntity;
import com.mirolor.android.mobile.sdk.entity.BatchResponseEntity;
import com.mirolor.android.mobile.sdk.entity.PersonEntity;
import com.mirolor.android.mobile.sdk.entity.RequestMethod;
import com.mirolor.android.mobile.utils.ContentItemInfo;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.sdk.api.exceptions.JiveSDKAPIException;
import com.mirolor.android.sdk.api.exceptions.JiveSDKException;
import com.mirolor.android.sdk.impl.api.JivePersonImpl;
import com.mirolor.android.sdk.json.converters.helpers.JiveGsonBuilder;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.annotation.Nullable;

public class JiveBatchRequestModel {

    protected JiveBatchRequestBuilder requestBuilder;

    protected JiveConnectionIon connection;

    private Context context;

    private String multipleMarkAsReadError;
    private String markAsReadError;

    /**
     * Error strings are read from resources once, here. The connection comes from
     * JiveConnectionIon.getInstance for this context.
     */
    public JiveBatchRequestModel(Context context, JiveApplication app) {
        this.context = context;

        Resources r = context.getResources();
        multipleMarkAsReadError = r.getString(R.string.inbox_multiple_mark_as_read_error);
        markAsReadError = r.getString(R.string.inbox_mark_as_read_error);

        this.connection = JiveConnectionIon.getInstance(context);
        this.requestBuilder = new JiveBatchRequestBuilder(app);
    }

    /**
     * Fetch the list of JivePeople referred to by the given PersonInfo objects.
     *
     * @param people List of PersonInfo of the people being requested
     */
    public void getPeople(List<PersonInfo> people, final FutureCallback<List<JivePerson>> responseWithBodyHandler) {

        // Null entries map to null URLs. Collections2.transform returns a lazy view, so the list
        // must not change before the requests are built.
        Collection<String> urls = Collections2.transform(people, new Function<PersonInfo, String>()  {

            @Override
            @Nullable
            public String apply(@Nullable PersonInfo from) {
                return from != null ? from.getUrl() : null;
            }
        });

        // The builder splits the URLs into chunks that are sent separately. The callback fires
        // once per chunk, holding only that chunk's people.
        Collection<Collection<BatchRequestEntity>> allRequestsEntities =
                requestBuilder.buildBatchRequestEntities(urls, RequestMethod.GET);

        for(Collection<BatchRequestEntity> requestEntities : allRequestsEntities) {
            connection.executeBatchOperation(requestEntities, new FutureCallback<BatchResponseEntity[]>() {

                @Override
                public void onSuccess(@Nullable final BatchResponseEntity[] result) {

                    ArrayList<JivePerson> peopleResult = new ArrayList<JivePerson>();

                    for(BatchResponseEntity entity : result) {
                        // A body that parses to null still adds an empty JivePersonImpl, so the
                        // result count and order match the responses.
                        PersonEntity personEntity = JiveGsonBuilder.buildGson().fromJson(entity.data, PersonEntity.class);
                        JivePersonImpl jivePerson = new JivePersonImpl();

                        if(personEntity != null) {
                            jivePerson.apply(personEntity);
                        }

                        peopleResult.add(jivePerson);
                    }

                    responseWithBodyHandler.onSuccess(peopleResult);
                }

                @Override
                public void onFailure(@Nullable Throwable t) {
                    responseWithBodyHandler.onFailure(t);
                }
            });
        }
    }

    /**
     * Mark the specified items as read or unread
     *
     * @param items             Items to be marked
     * @param read              Mark as read (true) or unread (false)
     */
    public void markItemsRead(final List<JiveActivityItemBase> items, final boolean read, final JiveBatchResponseHandler batchResponseHandler) {

        // Throws IllegalArgumentException if any item is null or not an inbox item.
        Collection<String> urls = extractUrls(items);

        // An empty URL list sends nothing and reports markAsReadError through onError, with no
        // onComplete.
        if(!urls.isEmpty()) {

            Collection<Collection<BatchRequestEntity>> allRequestsEntities =
                    requestBuilder.buildBatchRequestEntities(urls, getRequestMethod(read));

            for(Collection<BatchRequestEntity> requestEntities : allRequestsEntities) {
                connection.executeBatchOperation(requestEntities, new FutureCallback<BatchResponseEntity[]>() {

                    @Override
                    public void onSuccess(@Nullable BatchResponseEntity[] result) {

                        // Each failed item goes to onError with its index. onComplete follows once
                        // per chunk.
                        processBatchResponseErrors(result, batchResponseHandler);
                        batchResponseHandler.onComplete();
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {

                        // A failure that is neither a cancellation nor a JiveSDKException reaches
                        // only onComplete.
                        if(t instanceof CancellationException) {
                            batchResponseHandler.onCancel();
                        } else if(t instanceof JiveSDKException) {

                            final JiveSDKException exception = (JiveSDKException) t;

                            batchResponseHandler.onError(exception);
                        }

                        batchResponseHandler.onComplete();
                    }
                });
            }

        } else {

            batchResponseHandler.onError(new JiveSDKException(markAsReadError));
        }
    }

    /**
     * Mark the specified item as read or unread
     *
     * @param item     Item to be marked
     * @param read     Mark as read (true) or unread (false)
     */
    public void markItemAsRead(final ContentItemInfo item, final boolean read, final FutureCallback<Void> callback) {

        // Holds zero, one or two URLs (content and inbox), deduplicated.
        Collection<String> urls = extractUrls(item);

        if(!urls.isEmpty()) {

            Collection<Collection<BatchRequestEntity>> allRequestsEntities =
                    requestBuilder.buildBatchRequestEntities(urls, getRequestMethod(read));

            for(Collection<BatchRequestEntity> requestEntities : allRequestsEntities) {
                connection.executeBatchOperation(requestEntities, new FutureCallback<BatchResponseEntity[]>() {

                    @Override
                    public void onSuccess(@Nullable BatchResponseEntity[] result) {

                        // Only the first failed item is reported. Success means every item
                        // returned 204. With several chunks the callback can fire more than once.
                        if(!processBatchResponseErrors(result, callback)) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(@Nullable Throwable t) {
                        callback.onFailure(t);
                    }
                });
            }

        } else {

            // An item with no read URLs sends nothing and fails at once.
            callback.onFailure(new JiveSDKException(multipleMarkAsReadError));
        }
    }

    public int getMaxBatchSize() {
        return requestBuilder.getMaxBatchSize();
    }

    private Collection<String> extractUrls(ContentItemInfo item) {

        ImmutableSet.Builder<String> urlsBuilder = ImmutableSet.builder();

        // Null or empty URLs are skipped. If both URLs are equal, the set keeps one.
        String contentUrl = item.getContentReadUrl();
        String inboxUrl = item.getInboxReadUrl();

        if(!Strings.isNullOrEmpty(contentUrl)) {
            urlsBuilder.add(contentUrl);
        }

        if(!Strings.isNullOrEmpty(inboxUrl)) {
            urlsBuilder.add(inboxUrl);
        }

        return urlsBuilder.build();
    }

    private Collection<String> extractUrls(List<JiveActivityItemBase> items) {

        Collection<JiveActivityItemBase> inboxItems = Collections2.filter(items, new Predicate<JiveActivityItemBase>() {
            @Override
            public boolean apply(@Nullable JiveActivityItemBase input) {
                return input != null && input.isInboxItem();
            }
        });

        // Any null or non-inbox item fails the whole call before any request is built.
        if(inboxItems.size() != items.size()) {
            throw new IllegalArgumentException("Supplied activity item must be from the Inbox stream");
        }

        Collection<String> urls = Collections2.transform(inboxItems, new Function<JiveActivityItemBase, String>() {
            @Override
            @Nullable
            public String apply(@Nullable JiveActivityItemBase from) {
                return from == null ? null : from.getReadStatusUpdateUrl();
            }
        });

        // Items whose read status URL is null are dropped and logged, so the batch can be smaller
        // than the item list.
        List<String> filteredUrls = Lists.newArrayList(Iterables.filter(urls, Predicates.notNull()));
        if(filteredUrls.size() != items.size()) {
            JiveLogger.GENERIC_LOGGER.e(getClass().getName(), "Null activity item removed from batch request");
        }

        return filteredUrls;
    }

    private void processBatchResponseErrors(BatchResponseEntity[] allResults, JiveBatchResponseHandler handler) {

        for(BatchResponseEntity result : allResults) {
            // 204 marks a successful item. Any other status counts as an error.
            if(result.status != 204) {
                // The response id must be a decimal integer. It is passed on as the item's batch
                // index.
                Integer index = Integer.parseInt(result.id);
                handler.onError(index, getException(result));
            }
        }
    }

    private boolean processBatchResponseErrors(BatchResponseEntity[] allResults, FutureCallback<Void> callback) {

        boolean exceptionFound = false;

        for(BatchResponseEntity result : allResults) {

            if(result.status != 204) {
                // Later failures are skipped, so the callback fails at most once per response.
                if(!exceptionFound) {
                    exceptionFound = true;
                    callback.onFailure(getException(result));
                }
            }
        }

        return exceptionFound;
    }

    /**
     * POST marks read, DELETE marks unread.
     */
    private RequestMethod getRequestMethod(boolean markAsRead) {
        return markAsRead ? RequestMethod.POST : RequestMethod.DELETE;
    }

    private JiveSDKAPIException getException(BatchResponseEntity result) {
        // The status code carries the detail; the message is always the same.
        return new JiveSDKAPIException(result.status, "Batch request failed.");
    }
}
