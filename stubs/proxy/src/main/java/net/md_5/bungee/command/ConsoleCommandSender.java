/*
 * A singleton console sender that prints components to standard output; unlike BungeeCord's, which
 * is named CONSOLE and holds every permission, its remaining CommandSender methods throw
 * UnsupportedOperationException.
 */
package net.md_5.bungee.command;

import java.util.Collection;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Stand-in for the BungeeCord proxy's console sender: it prints what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {

    private static final ConsoleCommandSender instance = new ConsoleCommandSender();

    public static ConsoleCommandSender getInstance() {
        return instance;
    }

    @Override
    public void sendMessage(BaseComponent message) {
        System.out.println(message.toLegacyText());
    }

    public String getName() { throw new UnsupportedOperationException(); }
    public void sendMessage(String message) { throw new UnsupportedOperationException(); }
    public void sendMessages(String... messages) { throw new UnsupportedOperationException(); }
    public void sendMessage(BaseComponent... message) { throw new UnsupportedOperationException(); }
    public Collection<String> getGroups() { throw new UnsupportedOperationException(); }
    public void addGroups(String... groups) { throw new UnsupportedOperationException(); }
    public void removeGroups(String... groups) { throw new UnsupportedOperationException(); }
    public boolean hasPermission(String permission) { throw new UnsupportedOperationException(); }
    public void setPermission(String permission, boolean value) { throw new UnsupportedOperationException(); }
    public Collection<String> getPermissions() { throw new UnsupportedOperationException(); }
}
