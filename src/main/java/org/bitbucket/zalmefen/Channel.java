package org.bitbucket.zalmefen;

import org.bitbucket.zalmefen.pubsub.Bus;

/**
 * Represents a transmission channel
 * @param <T> The type of messages in the channel
 */
public final class Channel<T> {

    /**
     * Static, so all channels share one bus; Channel objects made with the same name pass it the
     * same key.
     */
    private static final Bus bus = new Bus();

    private final String key;

    private final Class<T> type;

    /**
     * Each call returns a new instance; nothing is cached.
     */
    public static <T> Channel<T> channel(String name, Class<T> type) {
        return new Channel<>(name, type);
    }

    private Channel(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }

    /**
     * Publish a new event to the bus
     * @param val the data of the event
     */
    public void pub(T val) {
        bus.pub(key, val);
    }

    /**
     * Subscribe to messages of the channel
     * @param callback message callback
     */
    public void sub(Callback<T> callback) {
        bus.sub(key, type, callback);
    }
}
