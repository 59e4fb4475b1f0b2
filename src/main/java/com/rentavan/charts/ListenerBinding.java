/*
 * A typed event sent to the listeners registered under its key. Equality and hashing go through
 * getKey, so two bindings match only when they have the same runtime class and equal keys.
 * dispatch casts each listener to THandler and calls handle unless the result is null.
 */
package com.rentavan.charts;

import java.util.Set;

abstract class ListenerBinding<THandler extends ListenerBinding.Listener> {

    abstract ListenerKey getKey();

    abstract void handle(THandler handler);

    /**
     * The cast is unchecked because of type erasure, so a listener of the wrong type fails only
     * when handle uses it.
     */
    THandler castHandler(Listener handler) {
        return (THandler) handler;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (o == this) return true;
        if (o.getClass() == this.getClass()) {
            return ((ListenerBinding) o).getKey().equals(getKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    void dispatch(Listener handler) {
        THandler castHandler = castHandler(handler);
        if (castHandler != null) handle(castHandler);
    }

    void dispatchAll(Set<? extends Listener> listeners) {
        for (Listener handler : listeners) {
            dispatch(handler);
        }
    }

    interface Listener {
    }

    /**
     * No equals or hashCode is declared here, so keys compare by identity unless a subclass
     * overrides them.
     */
    static class ListenerKey {}
}
