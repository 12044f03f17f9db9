package solbera.staffchat;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class Messages {

	public static String noPerms() {
		String nopermision = ChatColor.RED + "You don't have permission for this command!";
		return nopermision;
	}

	/**
	 * Builds one staff chat line from the config "format" template. The typed %message and the rank
	 * prefix are filled in literally; %prefix is filled through regex replaceAll, so a '$' or '\' in
	 * the config prefix is read as a group reference.
	 */
	public static String getFormat(
							final Plugin plugin,
							final Player plr,
							final String msg,
							final String finalprefix,
							final String pexprefix
				) {

		//Check if user's rank should be included in Staff Chat
		if (plugin.getConfig().getBoolean("staffchatrankprefix") == true) {

			String prefix = plugin.getConfig().getString("prefix");
			String playername = plr.getName();
			String originalprefix = pexprefix;
			String permsprefix = ChatColor.translateAlternateColorCodes('&', originalprefix);
			// Spaces are removed before this value is used. The abbreviated and colored branches below
			// take its first two characters, or the one it has.
			String mpexprefix = Main.getPrefix(plr, plugin).replaceAll(" ", "");

			//Check if rank should be abbreviated
			if (plugin.getConfig().getBoolean("abbreviatedprefix") == true && !mpexprefix.isEmpty()) {

				//Check if players name should be color coded
				if (plugin.getConfig().getBoolean("rankcolorname") == true){
					// Abbreviated form with a colored name. The first two prefix characters come
					// before the name in bold, and %permsprefix becomes those two characters plus
					// the first letter of finalprefix in upper case. For example "[Admin]" gives
					// "[A" before the name.
					String finalmsg =
					ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
					.replaceAll("%prefix",prefix)
					.replace("%playername",
					"&l"+mpexprefix.substring(0, Math.min(2, mpexprefix.length()))+playername + "&r")
					.replace("%message", msg)
					.replace("%permsprefix", 
					"&l"+mpexprefix.substring(0, Math.min(2, mpexprefix.length()))
					+"&l"+finalprefix.replaceAll(" ", "").toUpperCase().charAt(0)+"&r"));

					return finalmsg;

				}else{

					//Format If Abbreviated = true, Color Code Name = false
					String finalmsg =
					ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
					.replaceAll("%prefix", prefix)
					.replaceAll("%playername", playername)
					.replace("%message", msg)
					.replace("%permsprefix", 
					"&l"+mpexprefix.substring(0, Math.min(2, mpexprefix.length()))
					+"&l"+finalprefix.replaceAll(" ", "").toUpperCase().charAt(0)+"&r"));

					return finalmsg;

				}
			}else if (mpexprefix.isEmpty()){

				//Format If Prefix Does NOT Exist, Color Code Name = true/false
				String finalmsg =
				ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
					.replaceAll("%prefix", prefix)
					.replaceAll("%playername", playername)
					.replace("%message", msg)
					.replaceAll("%permsprefix", 
					mpexprefix+"&r"));
					return finalmsg;
			}else{

				//Check if players name should be color coded
				if (plugin.getConfig().getBoolean("rankcolorname") == true){
					String finalmsg =
					ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
					.replaceAll("%prefix", prefix)
					.replace("%playername",
					"&l"+mpexprefix.substring(0, Math.min(2, mpexprefix.length()))+playername + "&r")
					.replace("%message", msg)
					.replace("%permsprefix", 
					mpexprefix+"&r"));

					return finalmsg;
				}else{
					//Format If Abbreviated = false, Color Code Name = false
					String finalmsg =
					ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
					.replaceAll("%prefix", prefix)
					.replaceAll("%playername", playername)
					.replace("%message", msg)
					.replace("%permsprefix",
					mpexprefix +"&r"));

					return finalmsg;

				}

			}
		}else {

			//Take Out Rank
			String prefix = plugin.getConfig().getString("prefix");
			String playername = plr.getName();
			String finalmsg =
			ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("format")
			.replaceAll("%prefix", prefix)
			.replaceAll("%playername", playername)
			.replace("%message", msg)
			.replaceAll("%permsprefix", "")
			+"&r");
	
			return finalmsg;
		}

	}

}
