/*
 * Publishes values as UTF-8 JSON to a direct exchange on a RabbitMQ broker at localhost, and hands
 * subscribers those values decoded back into a given class. One channel, opened when the object is
 * built, carries all traffic. Each sub call gets its own queue bound to the routing key, so every
 * subscriber receives its own copy of each matching message. Checked I/O errors are rethrown
 * unchecked.
 */
package org.bitbucket.zalmefen.pubsub;

import com.google.gson.Gson;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bus {
    
    /**
     * Runs before gson and log are assigned, so openChannel must not use them; EXCHANGE is a
     * constant and already usable.
     */
    private final com.rabbitmq.client.Channel channel = openChannel();
    private final String EXCHANGE = "default";
    private final Gson gson = new Gson();
    private final Logger log = LoggerFactory.getLogger(Bus.class);
    
    private <T> void addConsumer(final Class<T> type, final Callback<T> on, String name) throws IOException {
        DefaultConsumer consumer = new DefaultConsumer(channel) {
            @Override
            public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties props, byte[] body) throws IOException {
                on.event(gson.fromJson(new String(body, "utf-8"), type));
            }
        };
        // With auto-ack on, each message counts as acknowledged once delivered, even if the
        // callback throws.
        channel.basicConsume(name, true, consumer);
    }
    
    private com.rabbitmq.client.Channel openChannel() {
        try {
            ConnectionFactory factory = new ConnectionFactory();
            factory.setHost("localhost");
            com.rabbitmq.client.Channel c = factory.newConnection().createChannel();
            c.exchangeDeclare(EXCHANGE, "direct");
            return c;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void pub(String key, T val) {
        try {
            String json = gson.toJson(val);
            log.info("pub event key {} val {}", key, json);
            channel.basicPublish(EXCHANGE, key, null, json.getBytes("utf-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> void sub(final String key, Class<T> type, final Callback<T> on) {
        try {
            // A server-named, exclusive, auto-deleting queue that lives only as long as this
            // connection.
            String name = channel.queueDeclare().getQueue();
            channel.queueBind(name, EXCHANGE, key);
            addConsumer(type, on, name);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
