/*
 * Drives the plugin end to end by feeding command lines to the stub console and comparing what it
 * prints. setUp enables MySQL in config.yml and seeds karma rows for five names. The tests need a
 * MySQL server reachable with the credentials used in setUp.
 */
package de.briredor.tttbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.bukkit.Bukkit;
import org.junit.BeforeClass;
import org.junit.Test;

// Commands run through the stand-in console, with MySQL enabled.
public class mainTest {

	static Path messages = Path.of("plugins/TTTBridge/messages.yml");

	/**
	 * Each call starts the plugin afresh and then runs every line as a command. The returned text
	 * also includes anything printed while the plugin enables.
	 */
	static String run(String lines) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(lines.getBytes()));
		System.setOut(new PrintStream(buffer));
		Bukkit.main(null);
		System.setOut(out);
		return buffer.toString();
	}

	@BeforeClass
	public static void setUp() throws Exception {
		Files.createDirectories(messages.getParent());
		Files.writeString(messages.resolveSibling("config.yml"), "mysql:\n  enabled: true\n");
		// Starting the plugin once creates the table before the seeding insert needs it.
		run("");
		// REPLACE overwrites existing rows, which also resets their passes to 0 on each run. The
		// UUIDs come from the same name-based scheme the stub uses, so commands by name find these
		// rows.
		PreparedStatement statement = DriverManager.getConnection("jdbc:mysql://localhost:3306/database", "user", "password")
				.prepareStatement("REPLACE INTO tttbridge (uuid, karma) VALUES (?, 90), (?, 50), (?, 50), (?, 10), (?, 0)");
		String[] names = {"Ann", "Ben", "Cid", "Dan", "Bob"};
		for (int i = 0; i < names.length; i++) {
			statement.setString(i + 1, Bukkit.getOfflinePlayer(names[i]).getUniqueId().toString());
		}
		statement.execute();
	}

	@Test
	public void firstStartWritesMessagesAndHelp() throws Exception {
		// Removing the file checks that a first start writes it again, with the keys in their
		// default order.
		Files.deleteIfExists(messages);
		assertTrue(run("tttb").contains("[TTTBridge] /tttb subcommands:"));
		assertTrue(Files.readString(messages).matches("(?s)prefix.*noperms.*usage.*stats.*rank.*karma.*"));
	}

	@Test
	public void statusNeedsAdmin() throws Exception {
		Files.deleteIfExists(messages);
		// The console holds every permission, so status answers it. Alice's permissions come only
		// from plugin.yml defaults, so she gets the noperms text.
		assertEquals("[TTTBridge] Connected to MySQL Database at localhost\nAlice: [TTTBridge] You have no permission!\n", run("tttb status\nAlice: tttb status"));
	}

	@Test
	public void editedMessageIsShown() throws Exception {
		// The file sets only noperms, so the prefix still falls back to its default.
		Files.writeString(messages, "noperms: Not for you\n");
		assertEquals("Alice: [TTTBridge] Not for you\n", run("Alice: tttb status"));
	}

	@Test
	public void statsRankAndKarmaWithTie() throws Exception {
		// Ben and Cid tie at 50, one player above them, so both have rank 2. Dan at 10 has three
		// above, so he has rank 4. Cid's stats come without a name argument.
		assertEquals("[TTTBridge] Ben has 50 karma and rank 2.\n[TTTBridge] Dan has rank 4.\n[TTTBridge] Ann has 90 karma.\nCid: [TTTBridge] Cid has 50 karma and rank 2.\n",
				run("tttb stats Ben\ntttb rank Dan\ntttb karma Ann\nCid: tttb stats"));
	}

	@Test
	public void passesAddRemoveAndGet() throws Exception {
		// Bob starts at 0 passes: 5 minus 2 gives 3. A non-numeric amount prints the usage line.
		assertTrue(run("tttb passes Bob add 5\ntttb passes Bob remove 2\ntttb passes Bob get\ntttb passes Bob add x")
				.endsWith("This Player has 3 passes!\n[TTTBridge] Usage: /tttb passes <Player> add [amount]\n"));
	}
}
