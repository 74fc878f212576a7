package com.imaginarycode.minecraft.redisbungee;

import com.imaginarycode.minecraft.redisbungee.events.PubSubMessageEvent;

import net.md_5.bungee.api.ProxyServer;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPubSub;

/**
 * Stand-in for RedisBungee's API: the network's players are the Redis set "players".
 */
public class RedisBungeeAPI {

    private final JedisPool pool;

    RedisBungeeAPI(JedisPool pool) {
        this.pool = pool;
    }

    public int getPlayerCount() {
        try (Jedis jedis = pool.getResource()) {
            return (int) jedis.scard("players");
        }
    }

    public void sendChannelMessage(String channel, String message) {
        try (Jedis jedis = pool.getResource()) {
            jedis.publish(channel, message);
        }
    }

    // Subscribes on a thread of its own and raises each message received as a PubSubMessageEvent.
    public void registerPubSubChannels(String... channels) {
        // RedisBungee adds channels to its one subscription; here each call opens another
        // connection.
        Thread subscriber = new Thread(() -> {
            try (Jedis jedis = pool.getResource()) {
                jedis.subscribe(new JedisPubSub() {
                    @Override
                    public void onMessage(String channel, String message) {
                        ProxyServer.getInstance().getPluginManager().callEvent(new PubSubMessageEvent(channel, message));
                    }
                }, channels);
            }
        });
        subscriber.setDaemon(true);
        subscriber.start();
    }
}
