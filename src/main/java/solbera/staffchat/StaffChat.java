/*
 * Runs a staff-only chat channel for a Bukkit plugin: it handles the staffchat, sctoggle and
 * screload commands and listens for join, quit and chat events. Two maps keyed by player name
 * carry the per-player state that links these parts: toggleSave marks who has staff chat toggled
 * on, and staffchatMute marks who has muted it. Commands write these maps, and onChat reads them
 * to decide whether an ordinary chat line is cancelled and sent to staff instead. Each staff line
 * goes to online players who hold staffchat.use and whose mute entry is absent or false, and it is
 * built by Messages.getFormat or by placeholder substitution on config templates.
 */
package solbera.staffchat;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StaffChat implements CommandExecutor, Listener {

	String finalprefix;
	/**
	 * Holds the support text being assembled; it is reset to empty before each support message is
	 * joined.
	 */
	String helpchat;

	/**
	 * Maps a player name to whether staff chat toggle is on; an entry exists only after the player
	 * has used toggle, and onChat reroutes chat only when it is true. Commands write it and the
	 * asynchronous chat event reads it, which a concurrent map allows.
	 */
	ConcurrentHashMap<String, Boolean> toggleSave = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Maps a player name to mute state; an absent entry counts as unmuted, so a player stops
	 * receiving staff lines only once a mute sets the entry to true.
	 */
	ConcurrentHashMap<String, Boolean> staffchatMute = new ConcurrentHashMap<String, Boolean>();
	Boolean toggle;
	private Main plugin;
		
	public StaffChat(Main plugin) {

		this.toggle = false;
		this.plugin = plugin;

		// All three commands go to the one onCommand, which tells them apart by command name.
		plugin.getCommand("staffchat").setExecutor(this);
		plugin.getCommand("sctoggle").setExecutor(this);
		plugin.getCommand("screload").setExecutor(this);

	}

	@EventHandler
	public void onJoin(
				final PlayerJoinEvent e
	) {
		final Player plr = e.getPlayer();
		
		// Only a player who already has an entry is reset, so toggle is off after every rejoin,
		// while players who never toggled still have no entry.
		if (toggleSave.containsKey(plr.getName())) {
			toggleSave.put(plr.getName(), false);
		}
		
		if (plr.hasPermission("staffchat.use")) {
			for (Player staff : Bukkit.getOnlinePlayers()) {
				// Each online staffchat.use holder gets the join notice when staffconnectionnotice
				// is on; %prefix is substituted through regex replaceAll, while %permsprefix is
				// replaced literally with the spaces removed from the rank prefix.
				if (staff.hasPermission("staffchat.use") && plugin.getConfig().getBoolean("staffconnectionnotice") == true) {
					staff.sendMessage(ChatColor.translateAlternateColorCodes('&',
						plugin.getConfig().getString("staffjoinmessage")
							.replaceAll("%prefix", plugin.getConfig().getString("prefix"))
							.replaceAll("%playername", plr.getName())
							.replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", ""))
					
					));
				}		
			}
		}
	}

	@EventHandler
	public void onQuit(
						final PlayerQuitEvent e
	) {
		final Player plr = e.getPlayer();

		// The quitting player's own permission decides whether a notice goes out; it is the same
		// notice as on join, but built from the staffleavemessage template.
		if (plr.hasPermission("staffchat.use")) {

            for (Player staff : Bukkit.getOnlinePlayers()) {
                if (staff.hasPermission("staffchat.use") && plugin.getConfig().getBoolean("staffconnectionnotice") == true) {

					staff.sendMessage(ChatColor.translateAlternateColorCodes('&',
					plugin.getConfig().getString("staffleavemessage")
							.replaceAll("%prefix", plugin.getConfig().getString("prefix"))
							.replaceAll("%playername", plr.getName())
							.replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", ""))
					
					));

                }
			 }
		 }
	}

	public boolean onCommand(
								CommandSender sender,
								Command command,
								String label,
								String[] args
	) {
		// Only the plain message path at the end fills this.
		String message = "";

		// Senders that are not players, such as the console, skip every branch and get true back
		// with no reply.
		if (sender instanceof Player) {
			Player plr = (Player) sender;

			// Returning here lets the later checks read args[0] without a length test; for
			// sctoggle and screload the command-name test fails first, so args[0] is never read.
			if (args.length == 0 && command.getName().equalsIgnoreCase("staffchat")) {
				plr.sendMessage(ChatColor.translateAlternateColorCodes('&'
				, plugin.getConfig().getString("prefix") + " " + plugin.getConfig().getString("usagestaffchatmessage")));
				return true;
			}

			if (command.getName().equalsIgnoreCase("staffchat") && args[0].equalsIgnoreCase("support")) {

				if (!plr.hasPermission("staffchat.support")) {
					plr.sendMessage(Messages.noPerms());
					return true;
				}

				// args[0] is the word support itself, so at least one more word is needed.
				if (args.length <= 1) {
					plr.sendMessage(ChatColor.translateAlternateColorCodes('&'
					,plugin.getConfig().getString("prefix") + " " + plugin.getConfig().getString("staffsupportusagemessage"))); 
					return true;
				}

                helpchat = "";
                // Each word after support is added with a leading space, and replaceFirst then
                // drops the first one: support need help gives " need help", then "need help".
                for (int i = 1; i < args.length; i++) {
                    helpchat += " " + args[i];
                }
                
				String updhelpchat = helpchat.replaceFirst(" ", "");
				
				//CONSOLE MESSAGE
				System.out.println(ChatColor.stripColor(
				ChatColor.translateAlternateColorCodes('&'
				, plugin.getConfig().getString("staffsupportformat")
				.replaceAll("%staffsupportprefix", plugin.getConfig().getString("staffsupportprefix"))
				.replaceAll("%playername", plr.getName())
				.replace("%message", updhelpchat)
				.replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", "")))));


				//SENDER MESSAGE
				plr.sendMessage(ChatColor.translateAlternateColorCodes('&'
				, plugin.getConfig().getString("staffsupportformat")
				.replaceAll("%staffsupportprefix", plugin.getConfig().getString("staffsupportprefix"))
				.replaceAll("%playername", plr.getName())
				.replace("%message", updhelpchat)
				.replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", ""))));

				//STAFF MESSAGE
				for (Player scplr : Bukkit.getOnlinePlayers()) {
					// Staff copies fill the %staffsupportprefix slot with the general prefix
					// instead of staffsupportprefix, which the console and sender copies use; a
					// staff member whose mute entry is true gets no copy.
					if (scplr.hasPermission("staffchat.use")) {

                        if (staffchatMute.containsKey(scplr.getName())) {
                            if (staffchatMute.get(scplr.getName()) == false) {
                                scplr.sendMessage(
                                ChatColor.translateAlternateColorCodes('&'
                                , plugin.getConfig().getString("staffsupportformat")
                                .replaceAll("%staffsupportprefix", plugin.getConfig().getString("prefix"))
                                .replaceAll("%playername", plr.getName())
                                .replace("%message", updhelpchat)
                                .replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", ""))));
                            }
						}else {
							scplr.sendMessage(
							ChatColor.translateAlternateColorCodes('&'
							, plugin.getConfig().getString("staffsupportformat")
							.replaceAll("%staffsupportprefix", plugin.getConfig().getString("prefix"))
							.replaceAll("%playername", plr.getName())
							.replace("%message", updhelpchat)
							.replace("%permsprefix", Main.getPrefix(plr, plugin).replaceAll(" ", ""))));
                        }

					}
				}
			}

			// Each use flips the sender's mute state, and the first use creates the entry as
			// muted. A muted player neither receives staff lines nor can send them.
			if (command.getName().equalsIgnoreCase("staffchat") && args[0].equalsIgnoreCase("mute")) {
				if (plr.hasPermission("staffchat.mute")) {
					if (staffchatMute.containsKey(plr.getName())) {
						if (staffchatMute.get(plr.getName()) == true) {
							plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatunmutemessage")
							.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
							staffchatMute.replace(plr.getName(), false);
						}else {
							plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatmutemessage")
							.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
							staffchatMute.replace(plr.getName(), true);
						}
					}else {
						staffchatMute.put(plr.getName(), true);
						plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatmutemessage")
						.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
					}
				}else {
					plr.sendMessage(Messages.noPerms());
				}
			}

			if (command.getName().equalsIgnoreCase("staffchat") && args[0].equalsIgnoreCase("help")) {
				if (plr.hasPermission("staffchat.help")) {
					plr.sendMessage(Converter.ColorCode("&f "));
					plr.sendMessage(Converter.ColorCode("&e&l&m)&f&l&m---&e&l&m)&f&l&m---&e&l&m)&r   &e*&6*&e*  &e&lSTAFF CHAT HELP  &e*&6*&e*&r   &e&l&m(&f&l&m---&e&l&m(&f&l&m---&e&l&m("));
					plr.sendMessage(Converter.ColorCode("&f "));
					plr.sendMessage(Converter.ColorCode("&f/sc <message> &8- &7Sends A Message Through StaffChat"));
					plr.sendMessage(Converter.ColorCode("&f/sc toggle &8- &7Toggles StaffChat"));
					plr.sendMessage(Converter.ColorCode("&f/sc mute &8- &7Mutes/Unmutes StaffChat"));
					plr.sendMessage(Converter.ColorCode("&f/sc reload &8- &7Reloads The StaffChat Config"));
					plr.sendMessage(Converter.ColorCode("&f/sc help &8- &7Information On Commands"));
					plr.sendMessage(Converter.ColorCode("&f/sc support <message> &8- &7Similar Command To HelpOP"));
					plr.sendMessage(Converter.ColorCode("&f  "));
				}else {
					plr.sendMessage(Messages.noPerms());
				}
			}

			// Because && binds tighter than ||, this matches /staffchat reload or /screload,
			// whatever the arguments.
			if (command.getName().equalsIgnoreCase("staffchat") && args[0].equalsIgnoreCase("reload")
					|| command.getName().equalsIgnoreCase("screload")
			) {
				if (plr.hasPermission("staffchat.reload")) {
					// The config is reloaded before prefix and reloadmessage are read, so the
					// reply already comes from the new config.
					plugin.reloadConfig();
					plr.sendMessage(ChatColor.translateAlternateColorCodes('&'
					, plugin.getConfig().getString("prefix") + " " + plugin.getConfig().getString("reloadmessage")));
					
				}else {
					plr.sendMessage(Messages.noPerms());
				}
			}
			
			// As with reload, this matches /staffchat toggle or /sctoggle.
			if (command.getName().equalsIgnoreCase("staffchat") && args[0].equalsIgnoreCase("toggle")
				|| command.getName().equalsIgnoreCase("sctoggle")
			) {

				if (plr.hasPermission("staffchat.toggle")) {
					
						// A muted player cannot change toggle state. Otherwise a missing entry is
						// created as false, so the get below never returns null.
						if (staffchatMute.containsKey(plr.getName()) && staffchatMute.get(plr.getName()) == true) {
							plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatmutedmessage")
							.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
							return true;
						}else {
							if (!toggleSave.containsKey(plr.getName())) {
								toggleSave.put(plr.getName(), false);
							}
						}
		
						// Flips the state: true turns off rerouting of ordinary chat, and false
						// turns it on.
						if (toggleSave.get(plr.getName()) == true) {
							toggleSave.replace(plr.getName(), false);
							plr.sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("prefix") + " " + plugin.getConfig().getString("togglemessageoff")));
						}else {
							toggleSave.replace(plr.getName(), true);
							plr.sendMessage(ChatColor.translateAlternateColorCodes('&',
							plugin.getConfig().getString("prefix") + " " + plugin.getConfig().getString("togglemessageon")));
						}

				}else {
					plr.sendMessage(Messages.noPerms());
				}
			}
			
			// The subcommand blocks above have already run, so their words stop here; any other
			// first word is treated as message text.
			if (command.getName().equalsIgnoreCase("staffchat")) {

				if (args.length > 0 && (args[0].equalsIgnoreCase("help")
					|| args[0].equalsIgnoreCase("reload")
					|| args[0].equalsIgnoreCase("toggle")
					|| args[0].equalsIgnoreCase("mute")
					|| args[0].equalsIgnoreCase("support"))
				) {

						return true;
				}else {
				
					if (plr.hasPermission("staffchat.use")) {
						if (args.length > 0) {

							// A muted sender is refused before anything is broadcast.
							if (staffchatMute.containsKey(plr.getName()) && staffchatMute.get(plr.getName()) == true) {
								plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatmutedmessage")
								.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
								return true;
							}else {
								message = "";

									// All args from index 0 are added with a leading space each,
									// and the replaceFirst at send time drops the first space, so
									// /sc hi all sends "hi all".
									for (int i = 0; i < args.length; i ++) {
										message += " " + args[i];
									}
								}

								for (Player scplr : Bukkit.getOnlinePlayers()) {
									if (scplr.hasPermission("staffchat.use")) {

										// The sender's prefix is looked up again for each
										// recipient, and both the colored form and its
										// color-stripped form are passed to getFormat.
										String prefix = Main.getPrefix(plr, plugin);

										String pexcolorprefix = 
										ChatColor.translateAlternateColorCodes('&', prefix);
										String finalprefix = ChatColor.stripColor(pexcolorprefix);

										// Recipients with a true mute entry are skipped; those
										// with an absent or false entry receive the line.
										if (staffchatMute.containsKey(scplr.getName())) {
											if (staffchatMute.get(scplr.getName()) == true) {
												continue;
											}else {
												scplr.sendMessage(Messages.getFormat(plugin, plr, message.replaceFirst(" ", "")
												, finalprefix, pexcolorprefix));
											}
										}else {
											scplr.sendMessage(Messages.getFormat(plugin, plr, message.replaceFirst(" ", "")
											, finalprefix, pexcolorprefix));
										}
										
									}
								}
						}else {
							plr.sendMessage(ChatColor.RED + "Usage: /sc <message>");
						}
					}else {
						plr.sendMessage(Messages.noPerms());
					}
				}
			}
		}

		return true;
	}

	/**
	 * Bukkit fires this asynchronous chat event off the main server thread for every chat line; it
	 * acts only for players who have a toggle entry.
	 */
	@EventHandler
	public boolean onChat(
							final AsyncPlayerChatEvent event
	) {

		Player plr = event.getPlayer();

		if (toggleSave.containsKey(plr.getName())) {


			String prefix = Main.getPrefix(plr, plugin);
			String pexcolorprefix = ChatColor.translateAlternateColorCodes('&', prefix);
			// Unlike the command path, spaces are also removed from the stripped prefix here
			// before it reaches getFormat.
			String finalprefix = ChatColor.stripColor(pexcolorprefix).replaceAll(" ", "");

			Boolean status = toggleSave.get(plr.getName());
			
	
			if (status == true) {

				// The line is cancelled even when the player is muted, which keeps it out of
				// public chat while toggle is on.
				if (staffchatMute.containsKey(plr.getName()) && staffchatMute.get(plr.getName()) == true) {
					plr.sendMessage(Converter.ColorCode(plugin.getConfig().getString("staffchatmutedmessage")
					.replaceAll("%prefix", plugin.getConfig().getString("prefix"))));
					event.setCancelled(true);
					return false;
				}else {
					String msg = event.getMessage();
					// Cancelling stops normal delivery, so the line reaches only the unmuted
					// staffchat.use holders below.
					event.setCancelled(true);

						for (Player scplr : Bukkit.getOnlinePlayers()) {
							if (scplr.hasPermission("staffchat.use")) {
								if (staffchatMute.containsKey(scplr.getName())) {
									if (staffchatMute.get(scplr.getName()) == true) {
										continue;
									}else {
										scplr.sendMessage(Messages.getFormat(plugin, plr, msg
										, finalprefix, pexcolorprefix));
									}
								}else {
									scplr.sendMessage(Messages.getFormat(plugin, plr, msg
									, finalprefix, pexcolorprefix));
								}
							}
						}
				}
			}
		}
	return false;
	}
}
