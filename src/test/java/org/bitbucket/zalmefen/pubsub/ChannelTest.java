/*
 * Tests a string channel and the underlying Bus. The first test checks that a string with
 * non-ASCII characters arrives unchanged. The second test reads the RabbitMQ channel held by a Bus
 * through reflection and asks the broker to redeliver anything still unacknowledged. It then
 * expects nothing to come back.
 */
package org.bitbucket.zalmefen.pubsub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ChannelTest {

    @Test
    public void subscriberReceivesNonAsciiStringExactly() throws InterruptedException {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Channel<String> channel = Channel.channel("text-" + UUID.randomUUID(), String.class);
        channel.sub(new Callback<String>() {
            @Override
            public void event(String val) {
                received.add(val);
            }
        });
        // Accented Latin, CJK and symbol characters together make any loss in encoding change the
        // received value.
        channel.pub("Grüße, 世界 — ünïcödé ✓");
        assertEquals("Grüße, 世界 — ünïcödé ✓", received.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void deliveriesAreNotLeftUnacknowledged() throws Exception {
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        Bus bus = new Bus();
        // A random key keeps this test's messages apart from earlier runs.
        String key = "ack-" + UUID.randomUUID();
        bus.sub(key, String.class, new Callback<String>() {
            @Override
            public void event(String val) {
                received.add(val);
            }
        });
        bus.pub(key, "once");
        // The first delivery must arrive before recovery, so there is something the broker could
        // redeliver.
        assertEquals("once", received.poll(5, TimeUnit.SECONDS));
        // basic.recover redelivers whatever the broker still holds unacknowledged on this channel.
        Field channel = Bus.class.getDeclaredField("channel");
        // setAccessible lets the test read the field whatever its declared access.
        channel.setAccessible(true);
        ((com.rabbitmq.client.Channel) channel.get(bus)).basicRecover();
        // A second copy of "once" arriving within a second would mean the delivery was never
        // acknowledged.
        assertNull(received.poll(1, TimeUnit.SECONDS));
    }
}
