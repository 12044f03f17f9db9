// Stand-in for the Minecraft server's host part, no more: it loads the plug-in that plugin.yml names, then plays
// stdin lines (join, prefix, commands, chat, quit) and prints each message a player receives as "[NAME] TEXT".
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class ConsoleServer {

	/** Each command of plugin.yml, under its name and under each of its aliases. */
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

	/** A player online, holding the permissions it joined with. */
	record OnlinePlayer(String getName, Set<String> permissions) implements Player {

		public boolean hasPermission(String name) {
			return permissions.contains(name);
		}

		public void sendMessage(String message) {
			System.out.println("[" + getName + "] " + message);
		}
	}

	/** Loads and enables the plug-in, giving it the folder plugins/NAME under the given one. */
	@SuppressWarnings("unchecked")
	public ConsoleServer(File folder) throws ReflectiveOperationException {
		Bukkit.players.clear();
		Bukkit.pluginManager = new PluginManager();
		Map<String, Object> description = new Yaml().load(ConsoleServer.class.getResourceAsStream("/plugin.yml"));
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
		for (Map.Entry<String, Map<String, Object>> entry : declared.entrySet()) {
			PluginCommand command = new PluginCommand(entry.getKey(), (String) entry.getValue().get("usage"));
			commands.put(entry.getKey(), command);
			for (Object alias : (List<Object>) entry.getValue().getOrDefault("aliases", List.of())) {
				commands.put(alias.toString(), command);
			}
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(new File(folder, "plugins/" + description.get("name")), commands);
		plugin.onEnable();
	}

	/** Plays one input line; an exception from the plug-in prints one line starting with "error:". */
	public void handle(String line) {
		String[] words = line.split(" ");
		try {
			if (words[0].equals("join")) {
				Player player = new OnlinePlayer(words[1], new HashSet<String>(Arrays.asList(words).subList(2, words.length)));
				Bukkit.players.put(words[1], player);
				Bukkit.pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("prefix")) {
				PermissionsEx.getUser(words[1]).setPrefix(line.split(" ", 3)[2]);
			} else if (words[0].equals("quit")) {
				Bukkit.pluginManager.callEvent(new PlayerQuitEvent(Bukkit.players.get(words[1])));
				Bukkit.players.remove(words[1]);
			} else if (words[1].startsWith("/")) {
				String label = words[1].substring(1);
				// An unknown command throws here and prints an error line; a server answers with
				// an unknown-command message instead.
				commands.get(label.toLowerCase()).execute(Bukkit.players.get(words[0]), label, Arrays.copyOfRange(words, 2, words.length));
			} else {
				String text = line.substring(words[0].length() + 1);
				AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(Bukkit.players.get(words[0]), text);
				// Called synchronously on the calling thread; a server usually fires this event
				// off the main thread.
				Bukkit.pluginManager.callEvent(chat);
				if (!chat.isCancelled()) {
					for (Player player : Bukkit.getOnlinePlayers()) {
						player.sendMessage("<" + words[0] + "> " + text);
					}
				}
			}
		} catch (InvocationTargetException e) {
			System.out.println("error: " + e.getCause());
		} catch (Exception e) {
			System.out.println("error: " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		ConsoleServer server = new ConsoleServer(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.handle(line);
		}
	}
}
