package org.bitbucket.zalmefen;

/**
 * Callback that handles event
 * @param <T> The type of event
 */
public interface Callback<T> extends org.bitbucket.zalmefen.pubsub.Callback<T> {
    /**
     * Handles one event; val carries that event's data of type T.
     */
    void event(T val);
}
