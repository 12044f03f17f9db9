package solbera.staffchat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Main extends JavaPlugin {

	@Override
	public void onEnable() {
		// Copies the bundled config.yml only when the plug-in folder has none, so an edited config
		// survives a restart.
		saveDefaultConfig();
		Bukkit.getPluginManager().registerEvents(new StaffChat(this), this);
	}

	/**
	 * The player's PermissionsEx prefix as stored, '&' codes kept. A player with no prefix gets "".
	 */
	public static String getPrefix(
							final Player plr,
							final Plugin plugin
				) {
		String pexprefix = PermissionsEx.getUser(plr).getPrefix();
		return pexprefix == null ? "" : pexprefix;
	}

}
