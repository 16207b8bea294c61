/*
 * Checks that values published on a named channel reach every subscriber on that name in publish
 * order, and that a second name stays separate. Each subscriber's callback pushes into its own
 * queue, and the test then reads the queues back. Subscriptions are made before any publish, so no
 * value can go out before a listener exists.
 */
package org.bitbucket.zalmefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChannelTest {

    /**
     * Carries a text and a number so that both the content and the order of values can be checked.
     */
    static class Item {
        String text;
        int number;

        Item(String text, int number) {
            this.text = text;
            this.number = number;
        }
    }

    /**
     * Adapts a queue into a callback; the queue is unbounded, so add does not fail for lack of
     * space.
     */
    private static Callback<Item> into(final BlockingQueue<Item> queue) {
        return new Callback<Item>() {
            @Override
            public void event(Item val) {
                queue.add(val);
            }
        };
    }

    /**
     * Waits up to five seconds; poll returns null on timeout, which assertNotNull reports as a
     * missing delivery.
     */
    private static void assertNext(BlockingQueue<Item> queue, String text, int number) throws InterruptedException {
        Item item = queue.poll(5, TimeUnit.SECONDS);
        assertNotNull(item);
        assertEquals(text, item.text);
        assertEquals(number, item.number);
    }

    @Test
    public void everySubscriberOnANameGetsItsValuesInOrderAndNoOtherName() throws InterruptedException {
        // UUID suffixes give each run fresh names, so listeners from other runs cannot interfere.
        String name = "items-" + UUID.randomUUID();
        String other = "other-" + UUID.randomUUID();
        BlockingQueue<Item> first = new LinkedBlockingQueue<>();
        BlockingQueue<Item> second = new LinkedBlockingQueue<>();
        BlockingQueue<Item> elsewhere = new LinkedBlockingQueue<>();
        Channel.channel(name, Item.class).sub(into(first));
        Channel.channel(name, Item.class).sub(into(second));
        Channel.channel(other, Item.class).sub(into(elsewhere));

        Channel<Item> channel = Channel.channel(name, Item.class);
        channel.pub(new Item("one", 1));
        channel.pub(new Item("two", 2));
        Channel.channel(other, Item.class).pub(new Item("own", 3));

        for (BlockingQueue<Item> queue : Arrays.asList(first, second)) {
            assertNext(queue, "one", 1);
            assertNext(queue, "two", 2);
        }
        // The first value seen on the other name must be its own.
        assertNext(elsewhere, "own", 3);
    }
}
