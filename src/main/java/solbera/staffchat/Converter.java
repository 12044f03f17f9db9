/*
 * Translates '&' color codes in a message into Bukkit's color code character.
 */
package solbera.staffchat;

import org.bukkit.ChatColor;

public class Converter {

	public static String ColorCode(String Message) {
	
		return ChatColor.translateAlternateColorCodes('&', Message);
	}
			
}
