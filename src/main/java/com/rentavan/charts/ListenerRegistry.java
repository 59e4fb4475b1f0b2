/*
 * Keeps a set of listeners for each ListenerKey in a HashMap. register creates the set on first
 * use, adds the listener, and returns a Subscription whose unsubscribe removes that listener from
 * that same set. attach sends a binding to every listener stored under the binding's key through
 * dispatchAll. Sets are not dropped from the map when they become empty.
 */
package com.rentavan.charts;

import java.util.HashMap;
import java.util.HashSet;

class ListenerRegistry {

    private final HashMap<ListenerBinding.ListenerKey, HashSet<ListenerBinding.Listener>> listenersByKey = new HashMap<>();

    Subscription register(ListenerBinding.ListenerKey key, ListenerBinding.Listener listener) {
        HashSet<ListenerBinding.Listener> listeners = listenersByKey.get(key);
        if (listeners == null) {
            listeners = new HashSet<>();
            listenersByKey.put(key, listeners);
        }
        return addToSet(listeners, listener);
    }

    void attach(ListenerBinding<?> binding) {
        notifyHandlers(binding.getKey(), binding);
    }

    private Subscription addToSet(final HashSet<ListenerBinding.Listener> set, final ListenerBinding.Listener listener) {
        // Because this is a HashSet, registering the same listener twice keeps one entry, and
        // either returned Subscription removes it.
        set.add(listener);
        return new Subscription() {
            @Override
            public void unsubscribe() {
                set.remove(listener);
            }
        };
    }

    private void notifyHandlers(ListenerBinding.ListenerKey key, ListenerBinding<?> binding) {
        HashSet<ListenerBinding.Listener> listeners = listenersByKey.get(key);
        if (listeners != null && listeners.size() > 0) {
            binding.dispatchAll(listeners);
        }
    }
}
