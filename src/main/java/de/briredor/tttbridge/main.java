/*
 * Bukkit plugin entry point that, on enable, sets up a message file through MessageFetcher, fills
 * in MySQL connection defaults in the plugin config, builds a Karma object from the "mysql"
 * section and registers itself as a listener. The /tttb command handler reads the prefix and
 * message templates from MessageFetcher and queries or changes a player's karma, rank and passes
 * through the Karma object. onEnable must run before any /tttb command, since each branch uses mf,
 * prefix or stats, which are set only there.
 */
package de.briredor.tttbridge;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class main extends JavaPlugin implements Listener{

	/**
	 * Created in onEnable; it supplies the prefix and the templates for the noperms, usage, stats,
	 * rank and karma replies.
	 */
	MessageFetcher mf;
	/**
	 * Read only in onEnable, so a changed prefix in the message file shows only after the plugin
	 * is enabled again.
	 */
	String prefix;
	
	/**
	 * Every karma, rank and passes lookup or change in onCommand goes through this object.
	 */
	Karma stats;
	
	public void onEnable() {
		mf = new MessageFetcher(this);
		// Copying defaults before saving writes missing message keys into the file and keeps
		// values that are already there.
		mf.getMessageConfig().options().copyDefaults(true);
		mf.saveMessageFile();
		
		// Read after the save, so the value comes from the message file.
		prefix = mf.getMessage("prefix", false);
		
		// The addDefault calls below still count because defaults are written at save time; values
		// already in config.yml are kept.
		getConfig().options().copyDefaults(true);
		getConfig().addDefault("mysql.enabled", false);
		getConfig().addDefault("mysql.host", "localhost");
		getConfig().addDefault("mysql.port", "3306");
		getConfig().addDefault("mysql.user", "user");
		getConfig().addDefault("mysql.database", "database");
		getConfig().addDefault("mysql.password", "password");
		saveConfig();
		
		// Created after saveConfig, and given the plugin and the section name "mysql".
		stats = new Karma(this,"mysql");

		Bukkit.getPluginManager().registerEvents(this, this);
	}
	
	
	@SuppressWarnings("deprecation")
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		// Every path returns true, so problems are reported through the usage message.
		if (cmd.getName().equalsIgnoreCase("tttb")) {
			if (args.length == 0) {
				sender.sendMessage(prefix + " TTTBridge by ExampleAuthor @ author.example");
				sender.sendMessage(prefix + " /tttb subcommands:");
				sender.sendMessage(prefix + "     status");
				sender.sendMessage(prefix + "     passes <Player> <add/remove/get> [amount]");
				sender.sendMessage(prefix + "     stats [Player]");
				sender.sendMessage(prefix + "     rank [Player]");
				sender.sendMessage(prefix + "     karma [Player]");
				return true;
			} else if (args[0].equalsIgnoreCase("status")) {
				if (sender.hasPermission("tttb.admin") == false) {
					sender.sendMessage(mf.getMessage("noperms", true));
					return true;
				}

				// Prints the mysql.host value taken from the config.
				sender.sendMessage(prefix + " Connected to MySQL Database at " + getConfig().getString("mysql.host"));
				return true;
			} else if (args[0].equalsIgnoreCase("stats")) {
				if (sender.hasPermission("tttb.stats") == false) {
					sender.sendMessage(mf.getMessage("noperms", true));
					return true;
				}
				
				// One argument means the sender, which works only for a Player; exactly two means
				// the named player; three or more leave op null and lead to the usage reply, as
				// with "/tttb stats Steve extra".
				OfflinePlayer op = null;
				if(args.length == 1) {
					if(!(sender instanceof Player)) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "stats <Player>"));
						return true;
					} else {
						// Player is a subtype of OfflinePlayer, so this cast holds for any Player
						// sender.
						op = (OfflinePlayer) sender;
					}
					
				} else {
					if(args.length == 2) {
						op = Bukkit.getOfflinePlayer(args[1]);
					}
				}
				
				if(op != null) { 
					// Each placeholder is filled with replaceAll; numbers become strings by
					// appending an empty string.
					sender.sendMessage(mf.getMessage("stats", true)
							.replaceAll("%karma%", stats.getKarma(op) + "")
							.replaceAll("%rank%", stats.getRank(op) + "")
							.replaceAll("%player%", op.getName()));
				} else {
					sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "stats [Player]"));
				}
				
				return true;
			} else if (args[0].equalsIgnoreCase("rank")) {
				if (sender.hasPermission("tttb.stats") == false) {
					sender.sendMessage(mf.getMessage("noperms", true));
					return true;
				}
				
				// Same target rules as stats, but only the rank and player placeholders are
				// filled.
				OfflinePlayer op = null;
				if(args.length == 1) {
					if(!(sender instanceof Player)) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "rank <Player>"));
						return true;
					} else {
						op = (OfflinePlayer) sender;
					}
					
				} else {
					if(args.length == 2) {
						op = Bukkit.getOfflinePlayer(args[1]);
					}
				}
				
				if(op != null) { 
					sender.sendMessage(mf.getMessage("rank", true)
							.replaceAll("%rank%", stats.getRank(op) + "")
							.replaceAll("%player%", op.getName()));
				} else {
					sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "rank [Player]"));
				}
				
				return true;
			} else if (args[0].equalsIgnoreCase("karma")) {
				if (sender.hasPermission("tttb.stats") == false) {
					sender.sendMessage(mf.getMessage("noperms", true));
					return true;
				}
				
				// Same target rules as stats, but only the karma and player placeholders are
				// filled.
				OfflinePlayer op = null;
				if(args.length == 1) {
					if(!(sender instanceof Player)) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "karma <Player>"));
						return true;
					} else {
						op = (OfflinePlayer) sender;
					}
					
				} else {
					if(args.length == 2) {
						op = Bukkit.getOfflinePlayer(args[1]);
					}
				}
				
				if(op != null) { 
					sender.sendMessage(mf.getMessage("karma", true)
							.replaceAll("%karma%", stats.getKarma(op) + "")
							.replaceAll("%player%", op.getName()));
				} else {
					sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "karma [Player]"));
				}
				
				return true;
			} else if (args[0].equalsIgnoreCase("passes")) {
				if (sender.hasPermission("tttb.admin") == false) {
					sender.sendMessage(mf.getMessage("noperms", true));
					return true;
				}
				
				// At least a player and an action are needed; "/tttb passes Steve" has length 2
				// and gets the usage text.
				if(args.length <= 2) {
					sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> <add/remove/get> [amount]"));
					return true;
				}
				
				if(args[2].equalsIgnoreCase("add")) {
					OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
					if(args.length < 4) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> add [amount]"));
						return true;
					}
					
					// A non-numeric amount makes parseInt throw, and the catch turns that, or any
					// exception from addPasses, into the usage reply.
					try {
						stats.addPasses(op, Integer.parseInt(args[3]));
						sender.sendMessage(prefix + " Succesfully added " + Integer.parseInt(args[3]) + " passes to " + args[1] + "'s account!");
						return true;
					} catch(Exception ex) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> add [amount]"));
						return true;
					}
				} else if(args[2].equalsIgnoreCase("remove")) {
					OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
					if(args.length < 4) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> remove [amount]"));
						return true;
					}
					
					try {
						stats.removePasses(op, Integer.parseInt(args[3]));
						sender.sendMessage(prefix + " Succesfully removed " + Integer.parseInt(args[3]) + " passes from " + args[1] + "'s account!");
						return true;
					} catch(Exception ex) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> remove [amount]"));
						return true;
					}
				} else if(args[2].equalsIgnoreCase("get")) {
					OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
					
					try {
						// getPasses takes the UUID, while addPasses and removePasses take the
						// OfflinePlayer itself.
						sender.sendMessage(prefix + " This Player has " + stats.getPasses(op.getUniqueId()) + " passes!");
						return true;
					} catch(Exception ex) {
						sender.sendMessage(mf.getMessage("usage", true).replaceAll("%help%", "passes <Player> get"));
						return true;
					}
				}
				// An action other than add, remove or get ends here with no reply.
				return true;
			}
		}
		// Commands other than tttb also return true without sending anything.
		return true;
	}
}
