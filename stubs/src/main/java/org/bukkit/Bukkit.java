// Stand-in for the Bukkit server: a console that starts the plugin of plugin.yml and runs each line
// of standard input as a command, as the console ("tttb") or as an online player ("Alice: tttb").
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Bukkit {
	static PluginManager pluginManager = new PluginManager();

	public static PluginManager getPluginManager() {
		return pluginManager;
	}

	public static OfflinePlayer getOfflinePlayer(String name) {
		// Each name gets a new player whose UUID is derived from the name, with no lookup of a
		// known player.
		return new StandInPlayer(name, Map.of());
	}

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(Bukkit.class.getResourceAsStream("/plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		plugin.onEnable();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String permission) {
				return true;
			}
		};
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null; ) {
			String[] parts = line.split(": ", 2);
			CommandSender sender = parts.length == 2 ? new StandInPlayer(parts[0], (Map<String, Map>) description.get("permissions")) : console;
			String[] words = parts[parts.length - 1].trim().split(" +");
			if (((Map<?, ?>) description.get("commands")).containsKey(words[0])) plugin.onCommand(sender, () -> words[0], words[0], Arrays.copyOfRange(words, 1, words.length));
			else sender.sendMessage("Unknown command");
		}
	}

	record StandInPlayer(String name, Map<String, Map> permissions) implements Player {
		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		}

		public void sendMessage(String message) {
			System.out.println(name + ": " + message);
		}

		public boolean hasPermission(String permission) {
			// Only a plugin.yml default of exactly true grants a permission here. Bukkit also
			// honours op-based defaults and the player's operator status.
			return Boolean.TRUE.equals(permissions.getOrDefault(permission, Map.of()).get("default"));
		}
	}
}
