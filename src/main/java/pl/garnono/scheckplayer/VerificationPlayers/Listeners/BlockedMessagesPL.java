/*
 * Turns the chat of players under verification into a symbol check by listening to incoming chat
 * packets through ProtocolLib. blockedmessagesPL registers the listener only when ProtocolLib is
 * both loaded and enabled; otherwise it prints a console warning and leaves chat alone. Each chat
 * packet from a player whom shouldSkip does not exclude is cancelled. An exact match with one of
 * the symbols completes verification, and anything else sends the symbol prompt again.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Listeners;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.VerificationPlayers.DifferentMethods.VerificationPlayerUtils;

public class BlockedMessagesPL {

	/**
	 * ProtocolLibRegister is reached only inside the presence check, so the ProtocolLib types it
	 * uses are touched only when the plugin is there.
	 */
	public static void blockedmessagesPL() {
		if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null && Bukkit.getPluginManager().isPluginEnabled("ProtocolLib")) {
			ProtocolLibRegister.register();
		} else {
			Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §cProtocolLib is not installed, some features will be disabled!.");
		}
	}

	private static class ProtocolLibRegister {

		private static void register() {
			// Reads the priority from the verification config, defaulting to "HIGH". Upper-casing
			// with Locale.ROOT lets "high" or "High" match the enum name whatever the server
			// locale.
			String chatPriority = Variables.verificationPlayersFile.getString("Settings.Chat-Priority-Packet.Priority-Chat", "HIGH");
			ListenerPriority priority;
			try {
				priority = ListenerPriority.valueOf(chatPriority.toUpperCase(Locale.ROOT));
			} catch (IllegalArgumentException | NullPointerException e) {
				Bukkit.getConsoleSender().sendMessage(Variables.pluginName + " §8- §eInvalid chat priority in the VerificationPlayer.yml file at line Chat-Priority-Packet.Priority-Chat. Default value HIGH has been set.");
				priority = ListenerPriority.HIGH;
			}
			ProtocolLibrary.getProtocolManager().addPacketListener(
				new PacketAdapter(Variables.getInstance(), priority, PacketType.Play.Client.CHAT) {
					@Override
					public void onPacketReceiving(PacketEvent e) {
						Player p = e.getPlayer();
						try {
							if (!VerificationPlayerUtils.shouldSkip(p)) {
								List<String> symbolsList = VerificationPlayerUtils.getSymbols();
								// The text is the packet's first string field. A packet with no
								// string fields gives an empty string, which is then compared like
								// any typed text.
								String message = e.getPacket().getStrings().size() > 0 ? (String) e.getPacket().getStrings().read(0) : "";
								// Cancelling before the comparison means the text is never
								// broadcast, whether or not it is the right symbol.
								e.setCancelled(true);
								// The match is exact and case-sensitive. With symbols ["A7",
								// "B2"], typing "A7" completes verification, while "a7" or " A7"
								// sends the prompt again.
								if (symbolsList.contains(message)) {
									// runAtEntity hands the follow-up work to FoliaLib's scheduler
									// for this player instead of acting on the player from the
									// packet callback.
									Variables.getFoliaLib().getImpl().runAtEntity(p, task -> VerificationPlayerUtils.completeSuccessfulVerification(p));
								} else {
									Variables.getFoliaLib().getImpl().runAtEntity(p, task -> VerificationPlayerUtils.sendSymbolMessages(p, LoadMessages.OnlySymbolMessage, symbolsList));
								}
							}
						} catch (Throwable throwable) {
							LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
						}
					}
				});
		}
	}
}
