/*
 * Pairs a routing key with a value type so callers publish and subscribe through one shared Bus.
 */
package org.bitbucket.zalmefen.pubsub;

public final class Channel<T> {

    /**
     * Created when this class is first used and shared by every Channel.
     */
    private static final Bus bus = new Bus();
    private final String key;
    private final Class<T> type;

    public static <T> Channel<T> channel(String key, Class<T> type) {
        return new Channel<>(key, type);
    }

    private Channel(String key, Class<T> type) {
        this.key = key;
        this.type = type;
    }

    public void pub(T val) {
        bus.pub(key, val);
    }

    public void sub(final Callback<T> callback) {
        bus.sub(key, type, callback);
    }
}
