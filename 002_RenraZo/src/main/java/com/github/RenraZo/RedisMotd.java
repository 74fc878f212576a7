/*
 * Serves one message of the day across BungeeCord proxies that share RedisBungee. onEnable
 * registers the listeners, the command and the RedisMotd pub/sub channel, then loads motd from
 * config.yml in the plugin data folder. Each ping response gets motd, with & colour codes, and the
 * network-wide player count. ChangeMotd stores a new text, and sendMotd publishes the current one
 * on the channel.
 */
package com.github.RenraZo;

import com.imaginarycode.minecraft.redisbungee.RedisBungee;
import com.imaginarycode.minecraft.redisbungee.RedisBungeeAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ServerPing;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class RedisMotd extends Plugin implements Listener{

    String motd = null;
    /**
     * Set in onEnable, so get() returns null before the plugin is enabled.
     */
    static RedisMotd instance;

    private RedisBungeeAPI api;
    @Override
    public void onEnable() {
        instance = this;
        api = RedisBungee.getApi();
        getProxy().getPluginManager().registerListener(this, this);
        getProxy().getPluginManager().registerListener(this, new MessageListener());
        getProxy().getPluginManager().registerCommand(this, new MotdReadCommand());
        // Same channel name that sendMotd publishes on.
        api.registerPubSubChannels("RedisMotd");
        try {
            loadConfig();
        }catch (IOException e){e.printStackTrace();
                // Fallback so pings still have text if loading throws.
                this.motd = "Default Motd";
        }
    }


    @EventHandler
    public void onPing (ProxyPingEvent evt){

        ServerPing sp = evt.getResponse();

        //replace sp with your implementation and modification
        sp.setDescriptionComponent(new TextComponent(ChatColor.translateAlternateColorCodes('&',motd)));
        ServerPing.Players players = sp.getPlayers();
        players.setMax(players.getMax());
        // The count comes from RedisBungee rather than this proxy alone, so it includes players on
        // every proxy sharing the Redis data.
        players.setOnline(api.getPlayerCount());
        sp.setPlayers(players);
        evt.setResponse(sp);
    }

    public static RedisMotd get(){
        return instance;
    }

    public void sendMotd(){
        api.sendChannelMessage("RedisMotd",this.motd);
    }

    public void ChangeMotd(String s){

        final File file = new File(getDataFolder(), "config.yml");

        if (!file.exists()) {
            // Creates the file first so the load below has something to read; it resets motd to
            // the default, so motd is set only after this block.
            saveDefautlConfig();
        }
        this.motd = s;

        try {


            // Loads the whole file and saves it back with only the motd key changed, so other keys
            // are kept.
            Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);

            config.set("motd",s);

            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
            get().getProxy().getLogger().info("NEW MOTD set to "+s);

        } catch (Exception e) {
            e.printStackTrace();
            get().getProxy().getLogger().info("ERROR while saving MOTD "+s);
        }
    }


    public void loadConfig() throws IOException {
        final File file = new File(getDataFolder(), "config.yml");
        if (!file.exists()) {
            saveDefautlConfig();
        } else {
            try {

                Configuration config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);


                // A missing key yields null, which the next line replaces with the default, so
                // motd is never null after a successful load.
                this.motd = config.getString("motd", null);
                if (this.motd == null){this.motd = "Default Motd";}

            } catch (Exception e) {
                e.printStackTrace();
                // A file that fails to parse is overwritten with the default content, and motd is
                // reset.
                saveDefautlConfig();
            }
        }
    }


    private void saveDefautlConfig() {
        try {
            if (!getDataFolder().exists())
                getDataFolder().mkdir();

            File file = new File(getDataFolder(), "config.yml");
            // createNewFile does nothing if the file already exists, but the stream below
            // truncates it either way, so earlier content is replaced.
            file.createNewFile();


            FileOutputStream fos = new FileOutputStream(file);
            fos.write("motd: \"default\"".getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when writing failed, so motd always ends with a value.
        motd = "Default Motd";
    }
}
