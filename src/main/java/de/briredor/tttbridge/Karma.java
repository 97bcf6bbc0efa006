/*
 * Keeps each player's karma and pass count in a MySQL table keyed by the UUID string. The
 * constructor connects and creates the table only when the section's enabled flag is true. Every
 * query then goes through run, which binds the positional values and returns the first column of
 * the first row, or 0. Karma and rank lookups turn any exception into 0, while the pass methods
 * pass exceptions to the caller.
 */
package de.briredor.tttbridge;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;

public class Karma {

	Connection con;
	
	public Karma(main plugin, String section) {
		FileConfiguration config = plugin.getConfig();
		String path = section + ".";
		if (config.getBoolean(path + "enabled") == false) {
			return;
		}
		try {
			con = DriverManager.getConnection("jdbc:mysql://" + config.getString(path + "host") + ":" + config.getString(path + "port") + "/" + config.getString(path + "database"), config.getString(path + "user"), config.getString(path + "password"));
			run("CREATE TABLE IF NOT EXISTS tttbridge (uuid VARCHAR(36) PRIMARY KEY, karma INT DEFAULT 0, passes INT DEFAULT 0)");
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Values bind to placeholders in order. An update or insert makes execute return false, so no
	 * result set exists and the method returns 0. An empty result also gives 0.
	 */
	int run(String sql, Object... values) throws Exception {
		try (PreparedStatement statement = con.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			ResultSet result = statement.execute() ? statement.getResultSet() : null;
			return result != null && result.next() ? result.getInt(1) : 0;
		}
	}
	
	public int getKarma(OfflinePlayer player) {
		try {
			return run("SELECT karma FROM tttbridge WHERE uuid = ?", player.getUniqueId().toString());
		} catch(Exception ex) {
			return 0;
		}
	}
	
	public int getRank(OfflinePlayer player) {
		try {
			// The rank is one plus the number of players with strictly more karma, so ties share a
			// rank. With karma 90, 50, 50 and 10, both 50s get rank 2 and the 10 gets rank 4. An
			// unknown UUID is compared as karma 0.
			return run("SELECT COUNT(*) + 1 FROM tttbridge WHERE karma > COALESCE((SELECT karma FROM tttbridge WHERE uuid = ?), 0)", player.getUniqueId().toString());
		} catch(Exception ex) {
			return 0;
		}
	}
	
	public int getPasses(UUID uuid) throws Exception {
		return run("SELECT passes FROM tttbridge WHERE uuid = ?", uuid.toString());
	}
	
	public void addPasses(OfflinePlayer player, int amount) throws Exception {
		// A new UUID gets a row with passes set to amount and karma defaulting to 0. An existing
		// row adds amount, which is bound twice because the statement has two placeholders.
		run("INSERT INTO tttbridge (uuid, passes) VALUES (?, ?) ON DUPLICATE KEY UPDATE passes = passes + ?", player.getUniqueId().toString(), amount, amount);
	}
	
	public void removePasses(OfflinePlayer player, int amount) throws Exception {
		// The code applies no lower bound, so the count can go below zero.
		addPasses(player, -amount);
	}
}
