/*
 * Enables the plugins before reading any console line. On ping it fires a ProxyPingEvent and
 * prints the result; any other first word runs the registered command of that name, with the
 * remaining words as arguments.
 */
package net.md_5.bungee.standin;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ProxyPingEvent;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;
import net.md_5.bungee.command.ConsoleCommandSender;

/**
 * Stand-in for the BungeeCord proxy: loads the plugins in ./plugins, then reads console lines.
 */
public class StandinProxy extends ProxyServer {

    private final PluginManager pluginManager = new PluginManager(this);

    public static void main(String[] args) throws IOException {
        StandinProxy proxy = new StandinProxy();
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = console.readLine()) != null; ) {
            String[] words = line.trim().split(" +");
            if (words[0].equals("ping")) {
                proxy.ping();
            } else {
                proxy.runCommand(words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
    }

    private void ping() {
        // Every ping starts from an empty description, 0 online and a maximum of 100, so the
        // printed line shows only what plugins changed, such as "Default Motd  3/100".
        ServerPing response = new ServerPing(null, new ServerPing.Players(100, 0, null), "", (String) null);
        response = pluginManager.callEvent(new ProxyPingEvent(null, response, (result, error) -> { })).getResponse();
        System.out.println(response.getDescriptionComponent().toLegacyText() + "  "
                + response.getPlayers().getOnline() + "/" + response.getPlayers().getMax());
    }

    private void runCommand(String name, String[] args) {
        for (Map.Entry<String, Command> command : pluginManager.getCommands()) {
            if (command.getKey().equals(name)) {
                command.getValue().execute(ConsoleCommandSender.getInstance(), args);
                return;
            }
        }
        System.out.println("Command not found");
    }

    private static UnsupportedOperationException unsupported() {
        return new UnsupportedOperationException("not in the stand-in proxy");
    }

    public Logger getLogger() { return Logger.getLogger("StandinProxy"); }
    public PluginManager getPluginManager() { return pluginManager; }
    public File getPluginsFolder() { return new File("plugins"); }
    public String getName() { throw unsupported(); }
    public String getVersion() { throw unsupported(); }
    public String getTranslation(String name, Object... args) { throw unsupported(); }
    public Collection<ProxiedPlayer> getPlayers() { throw unsupported(); }
    public ProxiedPlayer getPlayer(String name) { throw unsupported(); }
    public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
    public Map<String, ServerInfo> getServers() { throw unsupported(); }
    public ServerInfo getServerInfo(String name) { throw unsupported(); }
    public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
    public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
    public ReconnectHandler getReconnectHandler() { throw unsupported(); }
    public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
    public void stop() { throw unsupported(); }
    public void stop(String reason) { throw unsupported(); }
    public void registerChannel(String channel) { throw unsupported(); }
    public void unregisterChannel(String channel) { throw unsupported(); }
    public Collection<String> getChannels() { throw unsupported(); }
    public String getGameVersion() { throw unsupported(); }
    public int getProtocolVersion() { throw unsupported(); }
    public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
    /**
     * Unlike BungeeCord, whose getConsole and getScheduler return working objects, these calls
     * throw here; commands get ConsoleCommandSender.getInstance() directly instead.
     */
    public CommandSender getConsole() { throw unsupported(); }
    public TaskScheduler getScheduler() { throw unsupported(); }
    public int getOnlineCount() { throw unsupported(); }
    public void broadcast(String message) { throw unsupported(); }
    public void broadcast(BaseComponent... message) { throw unsupported(); }
    public void broadcast(BaseComponent message) { throw unsupported(); }
    public Collection<String> getDisabledCommands() { throw unsupported(); }
    public ProxyConfig getConfig() { throw unsupported(); }
    public Collection<ProxiedPlayer> matchPlayer(String match) { throw unsupported(); }
    public Title createTitle() { throw unsupported(); }
    public Unsafe unsafe() { throw unsupported(); }
}
