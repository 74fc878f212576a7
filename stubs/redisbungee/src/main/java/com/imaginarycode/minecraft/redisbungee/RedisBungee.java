package com.imaginarycode.minecraft.redisbungee;

import net.md_5.bungee.api.plugin.Plugin;
import redis.clients.jedis.JedisPool;

/**
 * Stand-in for the RedisBungee plugin: its API works through Jedis on the Redis server at
 * REDIS_HOST and REDIS_PORT (default localhost, 6379).
 */
public class RedisBungee extends Plugin {

    private static RedisBungeeAPI api;

    @Override
    public void onEnable() {
        String host = System.getenv().getOrDefault("REDIS_HOST", "localhost");
        int port = Integer.parseInt(System.getenv().getOrDefault("REDIS_PORT", "6379"));
        api = new RedisBungeeAPI(new JedisPool(host, port));
    }

    public static RedisBungeeAPI getApi() {
        return api;
    }
}
