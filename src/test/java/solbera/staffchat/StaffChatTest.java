/*
 * Drives the StaffChat plug-in through the console server stub by feeding it input lines and
 * comparing what gets printed to standard out. play builds one server per test inside the temp
 * folder. config writes an edited config.yml and drops that server, so the next play starts a
 * fresh one that reads the file. Each new server clears the online players. PermissionsEx users,
 * though, sit in a static map that outlives servers and tests, which is why a prefix is set again
 * wherever Mod is used.
 */
package solbera.staffchat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of the plug-in, played through the console server as a server runs it. Only "Mod" is ever
 * given a PermissionsEx prefix, and every test that uses Mod sets it.
 */
class StaffChatTest {

	/**
	 * The default staff tag as a player receives it, with '§' codes; tests that edit the tag spell
	 * out their own.
	 */
	static final String STAFF = "§8[§cStaff§8] ";
	static final String NO_PERMS = "§cYou don't have permission for this command!";

	/**
	 * JUnit gives each test a new directory, so each test starts with no config.yml and enabling
	 * the plug-in copies the default one in.
	 */
	@TempDir
	File folder;
	/**
	 * Null until the first play and again after config, so one server serves a test's lines until
	 * the config is rewritten.
	 */
	ConsoleServer server;

	/** Plays the lines, starting the server first if needed, and returns what the last line printed. */
	List<String> play(String... lines) throws Exception {
		if (server == null) {
			server = new ConsoleServer(folder);
		}
		// Player messages and handle's "error:" lines both go to System.out, so it is swapped for
		// a buffer while lines play.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, UTF_8));
		try {
			for (String line : lines) {
				// Cleared per line, so only the last line's output is returned; earlier lines just
				// set up players and state.
				out.reset();
				server.handle(line);
			}
		} finally {
			// Restored in finally so a line that throws doesn't leave later output captured.
			System.setOut(console);
		}
		// Without the size check, splitting empty output would give one empty string instead of no
		// lines; "\\R" splits on any line-break style.
		return out.size() == 0 ? List.of() : List.of(out.toString(UTF_8).split("\\R"));
	}

	String defaultConfig() throws Exception {
		return new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8);
	}

	File configFile() {
		// The console server gives the plug-in plugins/NAME under the folder, with NAME taken from
		// plugin.yml.
		return new File(folder, "plugins/StaffChat/config.yml");
	}

	/** Writes the default config with each pair of (text, replacement) edited in; the next play restarts. */
	void config(String... edits) throws Exception {
		String text = defaultConfig();
		for (int i = 0; i < edits.length; i += 2) {
			// String.replace swaps every occurrence literally; an edit whose text isn't found
			// changes nothing, and an odd count of edits throws here.
			text = text.replace(edits[i], edits[i + 1]);
		}
		// Needed when config runs before any play has created the plug-in folder.
		configFile().getParentFile().mkdirs();
		Files.writeString(configFile().toPath(), text);
		// saveDefaultConfig copies only when no file exists, so the restarted server keeps this
		// edited file.
		server = null;
	}

	@Test
	void startWritesTheDefaultConfigAndLeavesAnEditedOne() throws Exception {
		play();
		assertEquals(defaultConfig(), Files.readString(configFile().toPath()));
		config("&cStaff", "&cMods");
		// The restart cleared the players, so Alice has to join again.
		assertEquals(List.of("[Alice] §8[§cMods§8] §rAlice§7: §fhi"), play("join Alice staffchat.use", "Alice /staffchat hi"));
	}

	@Test
	void staffMessageReachesStaffWithTheSendersRank() throws Exception {
		play("join Alice staffchat.use", "join Carol", "prefix Mod &6[$VIP] ", "join Mod staffchat.use");
		String line = STAFF + "§6[$VIP]§rMod§7: §fhello there";
		// Alice comes before Mod because the stub keeps players in join order.
		assertEquals(List.of("[Alice] " + line, "[Mod] " + line), play("Mod /sc hello there"));
		assertEquals(List.of("[Alice] " + STAFF + "§7Usage: /sc <message>"), play("Alice /sc"));
		assertEquals(List.of("[Carol] " + NO_PERMS), play("Carol /sc hi"));
	}

	@Test
	void supportGoesToConsoleSenderAndStaff() throws Exception {
		// Carol has no permission and must receive nothing.
		play("join Alice staffchat.use staffchat.support", "join Bob staffchat.use", "join Carol");
		// Alice alone holds staffchat.support and gets the Support-tagged copy; both staff get the
		// staff copy.
		assertEquals(List.of(
				"[Support] Alice: need help",
				"[Alice] §8[§dSupport§8] Alice§7: §fneed help",
				"[Alice] " + STAFF + "Alice§7: §fneed help",
				"[Bob] " + STAFF + "Alice§7: §fneed help"), play("Alice /sc support need help"));
		assertEquals(List.of("[Alice] " + STAFF + "§7Usage: /sc support <message>"), play("Alice /sc support"));
	}

	@Test
	void mutedStaffNeitherReceiveNorSendNorToggle() throws Exception {
		play("join Alice staffchat.use staffchat.mute staffchat.toggle", "join Bob staffchat.use staffchat.support");
		assertEquals(List.of("[Alice] " + STAFF + "§7Staff chat muted."), play("Alice /sc mute"));
		assertEquals(List.of("[Bob] " + STAFF + "§rBob§7: §fhi"), play("Bob /sc hi"));
		// Three lines: the "[Support]" line plus Bob's support and staff copies, with nothing for
		// muted Alice.
		assertEquals(3, play("Bob /sc support help").size());
		String muted = "[Alice] " + STAFF + "§cYour staff chat is muted.";
		assertEquals(List.of(muted), play("Alice /sc hi"));
		assertEquals(List.of(muted), play("Alice /sc toggle"));
		assertEquals(List.of("[Alice] " + STAFF + "§7Staff chat unmuted."), play("Alice /sc mute"));
		// Unmuted, Alice receives again, so the line reaches both.
		assertEquals(2, play("Bob /sc hi").size());
	}

	@Test
	void helpShowsTheHelpBlock() throws Exception {
		List<String> help = play("join Alice staffchat.help", "Alice /sc help");
		assertEquals(10, help.size());
		assertTrue(help.get(1).contains("STAFF CHAT HELP"));
	}

	@Test
	void reloadReadsTheEditedConfig() throws Exception {
		play("join Alice staffchat.reload");
		// Written without a restart, so only the reload command can make the plug-in see it.
		Files.writeString(configFile().toPath(), Files.readString(configFile().toPath()).replace("&cStaff", "&cMods"));
		assertEquals(List.of("[Alice] §8[§cMods§8] §7Config reloaded."), play("Alice /screload"));
		Files.writeString(configFile().toPath(), Files.readString(configFile().toPath()).replace("Config reloaded", "Done"));
		assertEquals(List.of("[Alice] §8[§cMods§8] §7Done."), play("Alice /sc reload"));
	}

	@Test
	void toggleSwitchesBetweenPublicAndStaffChat() throws Exception {
		play("join Alice staffchat.use staffchat.toggle");
		assertEquals(List.of("[Alice] " + STAFF + "§7Staff chat toggled on."), play("Alice /sc toggle"));
		assertEquals(List.of("[Alice] " + STAFF + "§7Staff chat toggled off."), play("Alice /sctoggle"));
	}

	@Test
	void toggledChatGoesToStaffOnly() throws Exception {
		play("join Alice staffchat.use staffchat.toggle staffchat.mute", "join Carol", "Alice /sctoggle");
		assertEquals(List.of("[Alice] " + STAFF + "§rAlice§7: §fhi all"), play("Alice hi all"));
		// Carol's chat isn't cancelled, so the stub's public "<Carol>" line reaches everyone,
		// toggled Alice included.
		assertEquals(List.of("[Alice] <Carol> hello", "[Carol] <Carol> hello"), play("Carol hello"));
		play("Alice /sc mute");
		// Muted while toggled, her chat is refused instead of going out publicly.
		assertEquals(List.of("[Alice] " + STAFF + "§cYour staff chat is muted."), play("Alice hi all"));
	}

	@Test
	void staffAreToldOfStaffJoiningAndQuitting() throws Exception {
		play("join Alice staffchat.use", "join Carol");
		String joined = STAFF + "Bob §ajoined.";
		// The notice reaches every staff member, Bob himself included, but not Carol.
		assertEquals(List.of("[Alice] " + joined, "[Bob] " + joined), play("join Bob staffchat.use staffchat.toggle"));
		assertEquals(List.of("[Alice] " + STAFF + "Bob §cleft.", "[Bob] " + STAFF + "Bob §cleft."), play("quit Bob"));
		// Joins and quits by players without staffchat.use produce no output.
		assertEquals(List.of(), play("join Dave", "quit Dave"));
		config("staffconnectionnotice: true", "staffconnectionnotice: false");
		assertEquals(List.of(), play("join Alice staffchat.use", "join Bob staffchat.use staffchat.toggle"));
	}

	@Test
	void rejoiningResetsToggle() throws Exception {
		play("join Alice staffchat.use staffchat.toggle", "Alice /sctoggle", "quit Alice", "join Alice staffchat.use staffchat.toggle");
		// Toggle was on before the quit; after rejoining, her chat is the stub's public "<Alice>"
		// line.
		assertEquals(List.of("[Alice] <Alice> hi"), play("Alice hi"));
	}

	@Test
	void eachCommandRefusesWithoutItsPermission() throws Exception {
		play("join Carol");
		for (String command : List.of("/sc support hi", "/sc mute", "/sc help", "/sc reload", "/screload", "/sc toggle", "/sctoggle")) {
			// The third argument names the command in a failure message.
			assertEquals(List.of("[Carol] " + NO_PERMS), play("Carol " + command), command);
		}
	}

	/** One staff line from Mod, ranked "&c[Admin]", under the default config with the edits made. */
	String format(String... edits) throws Exception {
		config(edits);
		// The prefix is set before Mod joins; "$1" shows whether the message is filled in
		// literally.
		return play("prefix Mod &c[Admin]", "join Mod staffchat.use", "Mod /sc $1").get(0);
	}

	@Test
	void formatFollowsTheRankSwitches() throws Exception {
		assertEquals("[Mod] " + STAFF + "§c[Admin]§rMod§7: §f$1", format());
		assertEquals("[Mod] " + STAFF + "§c[Admin]§r§l§cMod§r§7: §f$1", format("rankcolorname: false", "rankcolorname: true"));
		assertEquals("[Mod] " + STAFF + "§l§c§l[§rMod§7: §f$1", format("abbreviatedprefix: false", "abbreviatedprefix: true"));
		assertEquals("[Mod] " + STAFF + "§l§c§l[§r§l§cMod§r§7: §f$1",
				format("abbreviatedprefix: false", "abbreviatedprefix: true", "rankcolorname: false", "rankcolorname: true"));
		assertEquals("[Mod] " + STAFF + "Mod§7: §f$1§r", format("staffchatrankprefix: true", "staffchatrankprefix: false"));
	}

	@Test
	void typedTextIsFilledInLiterally() throws Exception {
		play("join Alice staffchat.use staffchat.support staffchat.toggle");
		// "\\o/" is the Java literal for \o/; "$5" and the backslash come through unchanged.
		assertEquals(List.of("[Alice] " + STAFF + "§rAlice§7: §fcosts $5 \\o/"), play("Alice /sc costs $5 \\o/"));
		// Index 2 is the staff copy, after the "[Support]" line and the support copy.
		assertEquals("[Alice] " + STAFF + "Alice§7: §f$1 \\", play("Alice /sc support $1 \\").get(2));
		play("Alice /sctoggle");
		// The toggled chat path also keeps "$0" as typed.
		assertEquals(List.of("[Alice] " + STAFF + "§rAlice§7: §f$0"), play("Alice $0"));
	}
}
