/*
 * Displays a list of collection entries. The constructor subscribes to the local bus, titles the
 * action bar from the intent's "title" extra, shows the layout and asks the model to refresh. Each
 * CollectionEntryListUpdate on the bus is passed to the layout, and destroy() unsubscribes so
 * later updates stop reaching it.
 */
package com.mirolor.android.mobile.presenters;

import android.app.Activity;
import android.content.Intent;

import com.mirolor.android.mobile.LocalBus;
import com.mirolor.android.mobile.interfaces.IDestroyable;
import com.mirolor.android.mobile.layouts.CollectionEntryLayout;
import com.mirolor.android.mobile.models.CollectionEntryListModel;
import com.mirolor.android.mobile.models.events.CollectionEntryListUpdate;
import com.squareup.otto.Subscribe;

import javax.annotation.Nonnull;

public class CollectionEntryPresenter implements IDestroyable
{
    @Nonnull
    private final LocalBus localBus;
    private final CollectionEntryLayout layout;

    public CollectionEntryPresenter(
            @Nonnull LocalBus localBus,
            CollectionEntryListModel model,
            CollectionEntryLayout layout,
            Activity activity,
            Intent intent)
    {
        this.localBus = localBus;
        this.layout = layout;
        // Registering before model.refresh() means any update the refresh posts, even right away,
        // finds this subscriber.
        this.localBus.register(this);

        activity.getActionBar().setTitle(intent.getStringExtra("title"));
        activity.setContentView(layout);

        model.refresh();
    }

    @Override
    public void destroy()
    {
        localBus.unregister(this);
    }

    @Subscribe
    public void update(CollectionEntryListUpdate update)
    {
        layout.refresh(update.items);
    }
}
