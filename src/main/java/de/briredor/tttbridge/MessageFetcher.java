/*
 * Loads messages.yml from the plugin's data folder and registers a default text for each message
 * key, so a key missing from the file still resolves. getMessage reads through the same
 * configuration that saveMessageFile writes back.
 */
package de.briredor.tttbridge;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MessageFetcher {

	File file;
	FileConfiguration messages;
	
	public MessageFetcher(main plugin) {
		file = new File(plugin.getDataFolder(), "messages.yml");
		messages = YamlConfiguration.loadConfiguration(file);
		messages.addDefault("prefix", "[TTTBridge]");
		messages.addDefault("noperms", "You have no permission!");
		messages.addDefault("usage", "Usage: /tttb %help%");
		messages.addDefault("stats", "%player% has %karma% karma and rank %rank%.");
		messages.addDefault("rank", "%player% has rank %rank%.");
		messages.addDefault("karma", "%player% has %karma% karma.");
	}
	
	public FileConfiguration getMessageConfig() {
		return messages;
	}
	
	public void saveMessageFile() {
		try {
			messages.save(file);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public String getMessage(String key, boolean prefixed) {
		String message = messages.getString(key);
		// With prefixed set, the prefix and a space go in front, giving for example "[TTTBridge]
		// You have no permission!". Placeholders such as %player% are left as they are.
		return prefixed ? messages.getString("prefix") + " " + message : message;
	}
}
