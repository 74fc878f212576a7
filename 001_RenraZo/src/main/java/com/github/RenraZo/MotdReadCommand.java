/*
 * Adds a console-only "motd" proxy command. It either reloads the MOTD from config.yml through
 * RedisMotd.loadConfig or broadcasts this proxy's current MOTD to the others through
 * RedisMotd.sendMotd, and any other first argument prints the usage text.
 */
package com.github.RenraZo;

import java.io.IOException;
import java.util.regex.Pattern;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.command.ConsoleCommandSender;

public class MotdReadCommand extends Command {

    public MotdReadCommand() {
        super("motd");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        // Players and other non-console senders get no reply at all.
        if(!(sender instanceof ConsoleCommandSender))
            return;
        // With no arguments only the usage text is sent; the block below is skipped because its
        // length test fails.
        if(  args.length  <=  0) {
            //print instructions
            sender.sendMessage(new TextComponent("RedisMOTD by AlexSample \n  motd reload - Reload motd from config file.\n motd send - Send motd on current BungeeCord instance to others,install the plugin first."));
        }
        if (args.length >= 1) {
            // "reload" matches in any case, while "send" below must be lowercase.
            if (args[0].equalsIgnoreCase("reload")) {
                try {
                    RedisMotd.get().loadConfig();
                    sender.sendMessage(new TextComponent("load done"));
                } catch (IOException e) {
                    e.printStackTrace();
                    sender.sendMessage(new TextComponent("error"));
                }
            } else if (args[0].equals("send")){
                //send message now , using redis pub-sub
                RedisMotd.get().sendMotd();
                sender.sendMessage(new TextComponent("Motd send to other bungeeCord instances, make sure you have install the plugin on those instances."));

            }else{
                sender.sendMessage(new TextComponent("RedisMOTD by AlexSample \n  motd reload - Reload motd from config file.\n motd send - Send motd on current BungeeCord instance to others,install the plugin first."));
            }
        }
    }
    /**
     * Accepts an optional sign followed by one or more digits, e.g. "-42" matches but "4.2" and ""
     * do not; there is no range check.
     */
    public static boolean isInteger(String input) {
        return Pattern.compile("^[+-]?[0-9]+$").matcher(input).find();
    }
}
