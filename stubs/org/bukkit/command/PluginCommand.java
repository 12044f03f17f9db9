// Stand-in for the Minecraft server API's PluginCommand: a plug-in's command and the executor it runs. As a
// server does, it sends the plugin.yml usage, if there is one, when the executor returns false.
package org.bukkit.command;

public class PluginCommand extends Command {

	private CommandExecutor executor;
	private final String usage;

	public PluginCommand(String name, String usage) {
		super(name);
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean execute(CommandSender sender, String label, String[] args) {
		// No plugin.yml permission check, unlike Bukkit.
		boolean success = executor.onCommand(sender, this, label, args);
		if (!success && usage != null) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return success;
	}
}
