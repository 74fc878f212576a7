/*
 * Receives every RedisBungee pub-sub message, ignores any not on the "RedisMotd" channel, and
 * hands the payload to RedisMotd.ChangeMotd, which stores and saves it, then logs the new MOTD.
 */
package com.github.RenraZo;

import com.imaginarycode.minecraft.redisbungee.events.PubSubMessageEvent;

import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.event.EventHandler;

public class MessageListener implements Listener {

    @EventHandler
    public void onMotdMessageReceived(PubSubMessageEvent evt){
        if(!evt.getChannel().equals("RedisMotd"))
            return;
        String possibleMessage = evt.getMessage();
        RedisMotd.get().ChangeMotd(possibleMessage);
        RedisMotd.get().getProxy().getLogger().info("MOTD Message Received , NEW MOTD set to " + possibleMessage);

    }

}
