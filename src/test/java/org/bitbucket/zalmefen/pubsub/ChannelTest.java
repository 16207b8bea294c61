package org.bitbucket.zalmefen.pubsub;

import static org.junit.Assert.assertEquals;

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
        channel.pub("Grüße, 世界 — ünïcödé ✓");
        assertEquals("Grüße, 世界 — ünïcödé ✓", received.poll(5, TimeUnit.SECONDS));
    }
}
