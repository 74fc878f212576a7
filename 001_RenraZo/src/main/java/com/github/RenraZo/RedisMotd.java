/*
 * Holds the current MOTD in memory, serves it in proxy ping responses with RedisBungee's player
 * count, and keeps it in config.yml in the plugin data folder. onEnable must run first: it sets
 * the static instance that get() returns to the listener and command, fetches the RedisBungee API
 * and registers the "RedisMotd" channel. sendMotd publishes the MOTD, and each receiving proxy
 * passes it to ChangeMotd, which updates memory and then the file.
 */
package com.github.RenraZo;

import com.imaginarycode.minecraft.redisbungee.RedisBungee;
import com.imaginarycode.minecraft.redisbungee.RedisBungeeAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class RedisMotd extends Plugin implements Listener{

    /**
     * Starts null and is filled by loadConfig or saveDefautlConfig during onEnable; onPing turns
     * its '&' codes into colour codes.
     */
    String motd = null;
    static RedisMotd instance;
    private RedisBungeeAPI api;

    @Override
    public void onEnable(){
        instance = this;
        api = RedisBungee.getApi();
        getProxy().getPluginManager().registerListener(this ,this);
        getProxy().getPluginManager().registerListener(this ,new MessageListener());
        getProxy().getPluginManager().registerCommand(this ,new MotdReadCommand());
        api.registerPubSubChannels("RedisMotd");



        //init
        try {
            loadConfig();
        } catch (IOException e) {
            e.printStackTrace();
            motd = "Default Motd";
        }

    }

    public static RedisMotd get(){
        return instance;
    }

    @EventHandler
    public void onPing(final ProxyPingEvent evt){
        evt.getResponse().setDescription(ChatColor.translateAlternateColorCodes('&',motd));
        ServerPing.Players players = evt.getResponse().getPlayers();
        players.setMax(players.getMax());
        // The online count comes from RedisBungee, so it covers every proxy sharing the Redis
        // backend rather than this proxy alone.
        players.setOnline(api.getPlayerCount());
        evt.getResponse().setPlayers(players);
    }



    public void sendMotd(){
        api.sendChannelMessage("RedisMotd", motd);
    }

    public void ChangeMotd(String newMotd){
        File file = new File(getDataFolder(),"config.yml");
        if( !file.exists()){
            this.saveDefautlConfig();
        }
        // The in-memory value changes even if the save below fails, so pings show the new MOTD
        // until the next reload.
        motd = newMotd;

        //save new motd
        try{
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            config.set("motd", newMotd);
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
            get().getProxy().getLogger().info("NEW MOTD set to "+ newMotd);
        }catch (Exception e){
            e.printStackTrace();
            get().getProxy().getLogger().info("ERROR while saving MOTD "+ newMotd);

        }

    }

    public void loadConfig() throws IOException {



        File file = new File(getDataFolder(),"config.yml");

        // A missing file is created with default content, and the MOTD becomes "Default Motd"
        // without the file being read.
        if( !file.exists()){
            this.saveDefautlConfig();
        }else {
            try{
                Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
                // A file with no motd key falls back to "Default Motd"; a load error instead
                // rewrites the file through saveDefautlConfig.
                motd = config.getString("motd", null);
                if(motd == null) {
                    motd = "Default Motd";
                }
            }catch (Exception e){
                e.printStackTrace();
                this.saveDefautlConfig();
            }
        }

    }

    private void saveDefautlConfig(){


        try {
            if (!this.getDataFolder().exists()) {
                this.getDataFolder().mkdir();
            }

            File file = new File(this.getDataFolder(), "config.yml");
            file.createNewFile();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write("motd: \"default\"".getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        motd = "Default Motd";
    }

}
