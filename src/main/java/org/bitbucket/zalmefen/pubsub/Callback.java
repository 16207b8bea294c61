/*
 * Receives each value decoded from a subscribed message.
 */
package org.bitbucket.zalmefen.pubsub;

public interface Callback<T> {

    void event(T val);
}
