// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.command;

import org.bukkit.Bukkit;
import org.bukkit.Server;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import standin.StandInServer;

public class ConsoleCommandSender implements CommandSender {
    private final Spigot spigot = new Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) { ConsoleCommandSender.this.sendMessage(StandInServer.readable(components)); }

        @Override
        public void sendMessage(ChatMessageType type, BaseComponent... components) { sendMessage(components); }
    };

    @Override
    public void sendMessage(String message) { StandInServer.print("console", message); }

    @Override
    public void sendMessage(String... messages) {
        for (String m : messages) {
            sendMessage(m);
        }
    }

    @Override
    public String getName() { return "CONSOLE"; }

    /**
     * Every permission is granted here, while Bukkit's console is an operator, so permissions that
     * default to false stay denied.
     */
    @Override
    public boolean hasPermission(String permission) { return true; }

    @Override
    public boolean isOp() { return true; }

    @Override
    public Server getServer() { return Bukkit.getServer(); }

    @Override
    public Spigot spigot() { return spigot; }
}
