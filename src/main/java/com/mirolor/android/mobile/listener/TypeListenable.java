package com.mirolor.android.mobile.listener;

import com.mirolor.android.mobile.interfaces.IDestroyable;

import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches posts to the one listener set for each type, at once, on the posting thread; a
 * type without a listener is ignored.
 */
public class TypeListenable implements ITypeListenable, IDestroyable {

    private final Map<Enum, Object> listeners = new HashMap<Enum, Object>();

    @Override
    public void setListener(IListener listener, Enum type) {
        listeners.put(type, listener);
    }

    @Override
    public void setListener(IValueListener<?> listener, Enum type) {
        listeners.put(type, listener);
    }

    public void post(Enum type) {
        Object listener = listeners.get(type);
        if (listener instanceof IListener) {
            ((IListener) listener).onPost();
        }
    }

    @SuppressWarnings("unchecked")
    public void post(Object value, Enum type) {
        Object listener = listeners.get(type);
        if (listener instanceof IValueListener) {
            ((IValueListener<Object>) listener).onPost(value);
        }
    }

    @Override
    public void destroy() {
        listeners.clear();
    }
}
