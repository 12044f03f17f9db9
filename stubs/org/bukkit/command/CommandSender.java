// Stand-in for the Minecraft server API's CommandSender.
package org.bukkit.command;

public interface CommandSender {

	void sendMessage(String message);
}
