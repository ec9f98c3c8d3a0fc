/*
 * Adds time to the check that the sender is running. It finds the sender's target and refuses the
 * request when the check is paused, when the new total would pass the configured maximum, or when
 * the sender has used up the usage limit. It then sends the target and the sender the added
 * amount, split into days, hours, minutes and seconds with plural labels. Afterwards it runs the
 * configured commands, titles and sounds, writes logs, notifies admins and hands the raw time
 * string to SendMessageTaskTimerAdd. formatLimitCommandEnabledMessage supplies the remaining-uses
 * text for the sender's message.
 */
package pl.garnono.scheckplayer.Commands;

import com.google.gson.JsonObject;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.PluralForm;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunCommands;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunSounds;
import pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods.RunTitles;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Logs.DiscordLogs.CmdArgTimerAddLogsDiscord;
import pl.garnono.scheckplayer.Logs.FileLogs.CmdArgTimerAddLogs;
import pl.garnono.scheckplayer.NotifyAdminConsole.CmdArgTimerAddNotifyAdmin;
import pl.garnono.scheckplayer.SendMessages.SendMessageTaskTimerAdd;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.TimeUtils;

public class CommandTimerAdd {
	public static void commandTimerAdd(final CommandSender sender, final String time) {
		try {
			boolean foundPlayer = false;
			String playerName = null;
			// A target is found only if it is in checkedPlayers and
			// playerCheckStartInitiatorTarget maps the sender's name to it.
			for (String player : Variables.checkedPlayers) {
				if (Variables.playerCheckStartInitiatorTarget.containsKey(sender.getName()) && Variables.playerCheckStartInitiatorTarget.get(sender.getName()).equals(player)) {
					playerName = player;
					foundPlayer = true;
					break;
				}
			}
			if (!foundPlayer) {
				for (String msg : LoadMessages.NoPlayerTimerAdd) {
					sender.sendMessage(ColorsUtils.c(msg));
				}
				return;
			}
			// Bukkit.getPlayer returns null for an offline name. A null here throws on the next
			// line and ends in the catch block.
			Player player = Bukkit.getPlayer(playerName);
			if (Variables.isPaused.containsKey(player.getName()) && Variables.isPaused.get(player.getName())) {
				for (String msg : LoadMessages.CannotAddTimerPaused) {
					sender.sendMessage(ColorsUtils.c(msg.replace("%target-player%", player.getName())));
				}
				return;
			}
			int timeAmount = TimeUtils.parseTime(time);
			// The total is the target's stored updated time (0 if none) plus the parsed amount.
			// For example, 300 stored plus 60 gives 360, which is refused when the maximum is 300.
			// The sum is only compared here, not stored.
			int currentTime = Variables.playerUpdatedTimes.getOrDefault(player.getName(), 0) + timeAmount;
			int maxTime = Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Time.Max-Time-Timer-Add");
			if (currentTime > maxTime) {
				for (String msg : LoadMessages.MaxTimeExceededTimerAdd) {
					sender.sendMessage(ColorsUtils.c(msg.replace("%max_time%", String.valueOf(maxTime))));
				}
				return;
			}
			// Uses are counted only when the limit is enabled and the sender lacks the bypass
			// permission. The count is checked before it is raised, so with a limit of 3 the
			// fourth call is refused. CommandStopAll clears these counts.
			if (Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Command-Timer-Add-Limit.Enabled")) {
				String senderName = sender.getName();
				if (!sender.hasPermission("scheckplayer.bypass.limit.timeradd")) {
					Variables.commandUsageCountTimerAdd.putIfAbsent(senderName, 0);
					int usageCount = Variables.commandUsageCountTimerAdd.get(senderName);
					int maxUsages = Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Command-Timer-Add-Limit.Limit");
					if (usageCount >= maxUsages) {
						for (String msg : LoadMessages.CommandUsageLimitExceededTimerAdd) {
							// At this point usageCount equals or exceeds the limit; the configured
							// limit fills %limit%.
							sender.sendMessage(ColorsUtils.c(msg.replace("%limit%", String.valueOf(maxUsages))));
						}
						return;
					}
					Variables.commandUsageCountTimerAdd.put(senderName, usageCount + 1);
				}
			}
			for (String msg : LoadMessages.TimerAddTargetPlayer) {
				msg = msg.replace("%initiator-player%", sender.getName());
				// timeAmount is split as seconds. For example, 90061 gives 1 day (90061/86400), 1
				// hour (3661/3600), 1 minute (61/60) and 1 second.
				long days = timeAmount / 86400;
				long hours = (timeAmount % 86400) / 3600;
				long minutes = (timeAmount % 3600) / 60;
				long seconds = timeAmount % 60;
				String formattedMsg = msg;
				if (days == 0) {
					// A zero unit is removed with its label and the whitespace after it, through a
					// regex, so the message never shows "0" for that unit.
					formattedMsg = formattedMsg.replaceAll("%days%\\s*%daysLabel%\\s*", "");
				} else {
					// PluralForm.p receives the count and three label variants and picks the label
					// to show. The label is colored before it is inserted.
					String daysLabel = ColorsUtils.c(PluralForm.p(days,
							LoadMessages.LabelDay1TimerAdd,
							LoadMessages.LabelDays2TimerAdd,
							LoadMessages.LabelDays3TimerAdd));
					formattedMsg = formattedMsg.replace("%days%", days + "").replace("%daysLabel%", daysLabel);
				}
				if (hours == 0) {
					formattedMsg = formattedMsg.replaceAll("%hours%\\s*%hoursLabel%\\s*", "");
				} else {
					String hoursLabel = ColorsUtils.c(PluralForm.p(hours,
							LoadMessages.LabelHour1TimerAdd,
							LoadMessages.LabelHours2TimerAdd,
							LoadMessages.LabelHours3TimerAdd));
					formattedMsg = formattedMsg.replace("%hours%", hours + "").replace("%hoursLabel%", hoursLabel);
				}
				if (minutes == 0) {
					formattedMsg = formattedMsg.replaceAll("%minutes%\\s*%minutesLabel%\\s*", "");
				} else {
					String minutesLabel = ColorsUtils.c(PluralForm.p(minutes,
							LoadMessages.LabelMinute1TimerAdd,
							LoadMessages.LabelMinutes2TimerAdd,
							LoadMessages.LabelMinutes3TimerAdd));
					formattedMsg = formattedMsg.replace("%minutes%", minutes + "").replace("%minutesLabel%", minutesLabel);
				}
				if (seconds == 0) {
					formattedMsg = formattedMsg.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
				} else {
					String secondsLabel = ColorsUtils.c(PluralForm.p(seconds,
							LoadMessages.LabelSecond1TimerAdd,
							LoadMessages.LabelSeconds2TimerAdd,
							LoadMessages.LabelSeconds3TimerAdd));
					formattedMsg = formattedMsg.replace("%seconds%", seconds + "").replace("%secondsLabel%", secondsLabel);
				}
				player.sendMessage(ColorsUtils.c(formattedMsg));
			}
			// Remaining uses are the limit minus the sender's count after this call's increment.
			// For example, with a limit of 5 on the second use, 5 − 2 = 3.
			int commandLimit = Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Command-Timer-Add-Limit.Limit");
			String senderName = sender.getName();
			int remainLimit = commandLimit - Variables.commandUsageCountTimerAdd.getOrDefault(senderName, 0);
			// The sender's message repeats the same breakdown and also fills %target-player% and
			// the limit placeholder.
			for (String msg : LoadMessages.TimerAddInitiatorPlayer) {
				msg = msg.replace("%target-player%", player.getName());
				long days = timeAmount / 86400;
				long hours = (timeAmount % 86400) / 3600;
				long minutes = (timeAmount % 3600) / 60;
				long seconds = timeAmount % 60;
				String formattedMessage = msg;
				if (days == 0) {
					formattedMessage = formattedMessage.replaceAll("%days%\\s*%daysLabel%\\s*", "");
				} else {
					String daysLabel = ColorsUtils.c(PluralForm.p(days,
							LoadMessages.LabelDay1TimerAdd,
							LoadMessages.LabelDays2TimerAdd,
							LoadMessages.LabelDays3TimerAdd));
					formattedMessage = formattedMessage.replace("%days%", days + "").replace("%daysLabel%", daysLabel);
				}
				if (hours == 0) {
					formattedMessage = formattedMessage.replaceAll("%hours%\\s*%hoursLabel%\\s*", "");
				} else {
					String hoursLabel = ColorsUtils.c(PluralForm.p(hours,
							LoadMessages.LabelHour1TimerAdd,
							LoadMessages.LabelHours2TimerAdd,
							LoadMessages.LabelHours3TimerAdd));
					formattedMessage = formattedMessage.replace("%hours%", hours + "").replace("%hoursLabel%", hoursLabel);
				}
				if (minutes == 0) {
					formattedMessage = formattedMessage.replaceAll("%minutes%\\s*%minutesLabel%\\s*", "");
				} else {
					String minutesLabel = ColorsUtils.c(PluralForm.p(minutes,
							LoadMessages.LabelMinute1TimerAdd,
							LoadMessages.LabelMinutes2TimerAdd,
							LoadMessages.LabelMinutes3TimerAdd));
					formattedMessage = formattedMessage.replace("%minutes%", minutes + "").replace("%minutesLabel%", minutesLabel);
				}
				if (seconds == 0) {
					formattedMessage = formattedMessage.replaceAll("%seconds%\\s*%secondsLabel%\\s*", "");
				} else {
					String secondsLabel = ColorsUtils.c(PluralForm.p(seconds,
							LoadMessages.LabelSecond1TimerAdd,
							LoadMessages.LabelSeconds2TimerAdd,
							LoadMessages.LabelSeconds3TimerAdd));
					formattedMessage = formattedMessage.replace("%seconds%", seconds + "").replace("%secondsLabel%", secondsLabel);
				}
				String limitMessage;
				// When the limit is disabled the placeholder becomes empty, so it never appears in
				// the message as literal text.
				if (Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Command-Timer-Add-Limit.Enabled")) {
					limitMessage = formatLimitCommandEnabledMessage(sender, remainLimit);
					formattedMessage = formattedMessage.replace("%limit-command-enabled-message%", limitMessage);
				} else {
					formattedMessage = formattedMessage.replace("%limit-command-enabled-message%", "");
				}
				sender.sendMessage(ColorsUtils.c(formattedMessage));
			}
			RunCommands.CommandTimerAddRunCommands(sender, player);
			RunTitles.CommandTimerAddRunTitle(sender, player);
			RunSounds.CommandTimerAddRunSounds(sender, player);
			if (Variables.fileLogsFormatsFile.getBoolean("Cmd-Arg-Timer-Add-Logs-File.Enabled")) {
				CmdArgTimerAddLogs.cmdArgTimerAddLogs(sender, player);
			}
			JsonObject cmdArgTimerAddLogsDiscord = Variables.discordLogsJsonFormatsFile.getAsJsonObject("Cmd-Arg-Timer-Add-Logs-Discord");
			if (cmdArgTimerAddLogsDiscord != null && cmdArgTimerAddLogsDiscord.has("Enabled") && cmdArgTimerAddLogsDiscord.get("Enabled").getAsBoolean()) {
				CmdArgTimerAddLogsDiscord.cmdArgTimerAddLogsDiscord(sender, player);
			}
			CmdArgTimerAddNotifyAdmin.cmdArgTimerAddNotifyAdmin(sender, player);
			// The raw time string is passed on here, not the parsed amount.
			SendMessageTaskTimerAdd.sendMessageTaskTimerAdd(sender, player, time);
		} catch (Throwable e) {
			LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
		}
	}

	/**
	 * Returns an empty string for senders with the bypass permission and after any error.
	 * Otherwise it returns the colored limit message with %remainder-limit% and the configured
	 * %limit% filled in.
	 */
	public static String formatLimitCommandEnabledMessage(final CommandSender sender, final int finalRemainLimit) {
		try {
			if (sender.hasPermission("scheckplayer.bypass.limit.timeradd")) {
				return "";
			}
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append(ColorsUtils.c(LoadMessages.LimitCommandEnabledMessageTimerAdd.replace("%remainder-limit%", String.valueOf(finalRemainLimit)).replace("%limit%", String.valueOf(Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Command-Timer-Add-Limit.Limit")))));
			return stringBuilder.toString();
		} catch (Throwable e) {
			LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
		}
		return "";
	}
}
