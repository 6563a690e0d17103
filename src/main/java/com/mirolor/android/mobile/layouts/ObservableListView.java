package com.mirolor.android.mobile.layouts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * An observable list view.  Use this class when you want to have many listeners register
 * for click events for a certain list view.
 *
 * @param <T> The class that all listeners will be observing
 */
public class ObservableListView <T> extends LongPressableListView {

    /**
     * Maps each caller's observer to the Observer registered for it, so removeObserver can find
     * it. Adding the same observer again replaces the entry, and only the newest one can then be
     * removed.
     */
    private Map<ListOnClickObserver<T>, Observer> observerMapping = new HashMap<ListOnClickObserver<T>, Observer>();
    private OnItemClickListener observableListener = new OnItemClickListener();

    public ObservableListView(Context context) {
        super(context);
        initialize();
    }

    public ObservableListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ObservableListView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // This is the list's click listener. Setting another one later stops all observer
        // notifications.
        setOnItemClickListener(observableListener);
    }

    /**
     * This observes the click events for the list view.  When the user clicks an item it passes
     * that item's corresponding data object from the adapter through, rather than the typical
     * view/position type parameters.
     *
     * The data object is cast unchecked to T, so the adapter must supply items of that type.
     *
     * @param listObserver The observer passed in.  Must be able to handle one type.
     */
    public void addObserver(final ListOnClickObserver<T> listObserver) {
        final Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                @SuppressWarnings("unchecked")
                T item = (T) data;
                listObserver.itemClicked(item);
            }
        };

        observerMapping.put(listObserver, observer);
        observableListener.addObserver(observer);
    }

    /**
     * Removes the observer from this list view's observer list.
     *
     * @param listObserver The observer passed in.  Must be able to handle one type.
     */
    public void removeObserver(final ListOnClickObserver<T> listObserver) {
        final Observer observerToRemove = observerMapping.remove(listObserver);
        if(observerToRemove != null) {
            observableListener.deleteObserver(observerToRemove);
        }
    }

    /**
     * Observer notified with the data object of a clicked list item.
     */
    public interface ListOnClickObserver <T> {
        public void itemClicked(T item);
    }

    private class OnItemClickListener extends Observable implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Observable notifies nothing unless the changed flag is set, and notifyObservers
            // clears the flag again.
            setChanged();
            // Every observer gets the adapter item at the clicked position. Observable does not
            // fix the order in which observers are called.
            notifyObservers(ObservableListView.this.getAdapter().getItem(position));
        }
    }
}
