// Stand-in for the Minecraft server API's ChatColor: the colour codes, handed on to bungeecord-chat.
package org.bukkit;

public final class ChatColor {

	/**
	 * RED is bungee's type here, not Bukkit's own enum.
	 */
	public static final net.md_5.bungee.api.ChatColor RED = net.md_5.bungee.api.ChatColor.RED;

	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return net.md_5.bungee.api.ChatColor.translateAlternateColorCodes(altColorChar, textToTranslate);
	}

	public static String stripColor(String input) {
		return net.md_5.bungee.api.ChatColor.stripColor(input);
	}
}
