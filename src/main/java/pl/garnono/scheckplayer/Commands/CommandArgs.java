/*
 * Routes the argument forms of one plugin command to their handlers. A per-sender cooldown runs
 * first, then alias normalization, and then the first word picks a branch. Each branch checks a
 * feature switch from its own config file, a permission node and, for most, that the sender is a
 * player, before it calls a static Command* handler or prints usage text. The afk, timer and
 * offline branches also read and change shared static collections on Variables. Troll actions are
 * handled after the main switch, with the target in the second word and the action in the third,
 * and every reply passes through formatCommandMessage.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandApple;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandCrash;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandDown;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandDropItems;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandInvClear;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandInvDirt;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandLaunch;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandNearby;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandPumpkin;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandRandomTp;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandRotateMouse;
import pl.garnono.scheckplayer.Commands.CommandsTroll.CommandSpam;
import pl.garnono.scheckplayer.Commands.DifferentMethods.CheckAndApplyCooldown;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;
import pl.garnono.scheckplayer.Utils.TimeUtils;

/**
 * Bukkit command executor with no fields of its own. Everything it reads or changes lives in
 * static members of Variables, LoadMessages and the per-feature config objects, so two senders
 * running the command affect the same collections.
 */
public class CommandArgs implements CommandExecutor {

    /**
     * Entry point Bukkit calls for this command. arg is the label that was typed and args holds
     * the words after it; arg is never read here. Under the Bukkit contract, returning true means
     * the command was handled. Returning false makes Bukkit also print the usage line from the
     * plugin descriptor. This method returns false only for an empty command, for troll usage
     * errors, for too many dropitems words and when an exception is caught, so every other reply
     * comes only from the message lists.
     */
    public boolean onCommand(CommandSender sender, Command command, String arg, String[] args) {
        try {
            // The cooldown helper gets the sender and 500L. When it returns true the method stops
            // at once and reports success, so nothing else runs, no handler is called and Bukkit
            // shows no usage line for that attempt.
            if (CheckAndApplyCooldown.checkAndApplyCooldown(sender, 500L)) return true;
            // Keeps an unchanged copy of the raw words before normalization replaces args. Every
            // message below is formatted with originalArgs, so argument placeholders in replies
            // echo exactly what the sender typed, even when an alias was later mapped to a
            // canonical word.
            String[] originalArgs = args.clone();
            // A bare command with no words has no subcommand to route, so the general usage list
            // is sent. Checking length here also keeps the later args[0] access from going out of
            // bounds.
            if (args.length == 0) {
                for (String msg : LoadMessages.CommandArgUsageMessages) {
                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                }
                // Returning false on purpose makes Bukkit add the descriptor usage line below the
                // plugin's own usage messages.
                return false;
            }
            // From here on args is the normalized array and is used for all routing and for values
            // passed to handlers. originalArgs is used only for message placeholders.
            args = CommandArgumentAliases.normalizeArguments(args);
            // Lower-casing the first word makes subcommand names case-insensitive, so Version and
            // VERSION both reach the version case. There is no case for troll, so that word falls
            // to default and is handled after the switch ends.
            switch (args[0].toLowerCase()) {
                // With args.length < 2 the version subcommand was typed alone, which is the only
                // form that runs. Any extra word goes to the usage branch below.
                case "version":
                    if (args.length < 2) {
                        // Checks run in a fixed order: the feature switch first, then the
                        // permission. A sender without the permission on a disabled server
                        // therefore sees the disabled message and not the permission one.
                        if (!Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Command-Arg-Version-Enabled")) {
                            for (String msg : LoadMessages.CommandArgVersionDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.version")) {
                            for (String msg : LoadMessages.NoPermissionVersion) {
                                // The permission node is put into %permission% before the general
                                // formatting runs, so argument placeholders and colors are applied
                                // to the finished text.
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.version"), command, originalArgs));
                            }
                            return true;
                        }
                        CommandVersion.commandVersion(sender);
                    } else if (!sender.hasPermission("scheckplayer.version")) {
                        for (String msg : LoadMessages.NoPermissionVersion) {
                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.version"), command, originalArgs));
                        }
                        return true;
                    } else {
                        for (String msg : LoadMessages.CommandArgVersionUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // confess also runs only when typed alone. Its order is switch, then player-only,
                // then permission, so a console sender always gets the player-only message when
                // the feature is enabled, whatever its permissions.
                case "confess":
                    if (args.length < 2) {
                        if (!Variables.commandArgConfessFile.getBoolean("Command-Arg-Confess.Command-Arg-Confess-Enabled")) {
                            for (String msg : LoadMessages.CommandArgConfessDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersConfess) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.confess")) {
                            for (String msg : LoadMessages.NoPermissionConfess) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confess"), command, originalArgs));
                            }
                            return true;
                        }
                        // Only the sender is passed; the confess handler works out its target from
                        // its own state and not from any argument here.
                        CommandConfess.commandConfess(sender);
                    } else if (!sender.hasPermission("scheckplayer.confess")) {
                        for (String msg : LoadMessages.NoPermissionConfess) {
                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confess"), command, originalArgs));
                        }
                        return true;
                    } else {
                        for (String msg : LoadMessages.CommandArgConfessUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // start takes exactly one target word, so args.length == 2. The normalized second
                // word is passed on as the target name.
                case "start":
                    if (args.length == 2) {
                        if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Start-Enabled")) {
                            for (String msg : LoadMessages.CommandArgStartDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        // For start the permission check comes before the player check, the
                        // reverse of confess. A console sender with no permission therefore sees
                        // the permission message first.
                        if (!sender.hasPermission("scheckplayer.start")) {
                            for (String msg : LoadMessages.NoPermissionStart) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.start"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersStart) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        // Reached only when the feature is enabled, the sender holds
                        // scheckplayer.start and is a player. Checks on the target itself are left
                        // to the handler.
                        CommandStart.commandStart(sender, args[1]);
                    } else {
                        if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Start-Enabled")) {
                            for (String msg : LoadMessages.CommandArgStartDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.start")) {
                            for (String msg : LoadMessages.NoPermissionStart) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.start"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersStart) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgStartUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // afk works only in the form afk <player> --remove, with the flag compared
                // case-insensitively. Every other shape, including afk alone, goes to the usage
                // branch.
                case "afk":
                    if (args.length == 3 && "--remove".equalsIgnoreCase(args[2])) {
                        // The afk switch is read from the start subcommand's config object under
                        // its own key, so it is configured next to start and not in a separate
                        // file.
                        if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Afk-Remove-Enabled")) {
                            for (String msg : LoadMessages.CommandArgAfkDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.afkremoveclick")) {
                            for (String msg : LoadMessages.NoPermissionaAfkRemoveClick) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.afkremoveclick"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            // Console senders get the start command's player-only message list
                            // here, because afk has none of its own.
                            for (String msg : LoadMessages.OnlyPlayersStart) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        String playerName = args[1];
                        // Names longer than 32 characters are rejected before any collection is
                        // touched. For a 40-character name, excessCharacters is 40 - 32 = 8, so
                        // %excess% becomes 8 and %limit% becomes 32.
                        if (playerName.length() > 32) {
                            int excessCharacters = playerName.length() - 32;
                            for (String msg : LoadMessages.ExceedCharacterLimit) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%excess%", String.valueOf(excessCharacters)).replace("%limit%", String.valueOf(32)), command, originalArgs));
                            }
                            return true;
                        }
                        // Only a name in afkActivePlayerStartCheck counts as an active afk check.
                        // The lookup uses the exact string typed, so a name with a different case
                        // from the stored entry goes to the not-removed reply.
                        if (Variables.afkActivePlayerStartCheck.contains(playerName)) {
                            // The three target-keyed collections are cleared by the target name,
                            // so afkPlayerToCheck, afkPlayerInitiator and
                            // afkActivePlayerStartCheck stop holding it together.
                            Variables.afkPlayerToCheck.remove(playerName);
                            Variables.afkPlayerInitiator.remove(playerName);
                            Variables.afkActivePlayerStartCheck.remove(playerName);
                            // These two collections are keyed by the sender's name, not the
                            // target's. The sender's own entries are cleared, which in
                            // onePlayerOnCheck lets that sender start a new check through the
                            // offline --start path.
                            Variables.afkPlayerCheckOneInitiator.remove(sender.getName());
                            Variables.onePlayerOnCheck.remove(sender.getName());
                            for (String msg : LoadMessages.AfkPlayerRemoved) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", playerName), command, originalArgs));
                            }
                        } else {
                            // When no active afk check exists for the name, nothing is changed and
                            // the sender gets a reply that names the target.
                            for (String msg : LoadMessages.AfkPlayerNotRemoved) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", playerName), command, originalArgs));
                            }
                        }
                    } else {
                        // The usage path repeats the switch, permission and player checks in the
                        // same order as the run path, then shows the afk remove usage.
                        if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Afk-Remove-Enabled")) {
                            for (String msg : LoadMessages.CommandArgAfkDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.afkremoveclick")) {
                            for (String msg : LoadMessages.NoPermissionaAfkRemoveClick) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.afkremoveclick"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersStart) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.UsageAfkRemove) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // spec takes exactly one target word. Its order is switch, player-only, then
                // permission, the same as confess.
                case "spec":
                    if (args.length == 2) {
                        if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Command-Arg-Spec-Enabled")) {
                            for (String msg : LoadMessages.CommandArgSpecDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersSpec) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.spec")) {
                            for (String msg : LoadMessages.NoPermissionSpec) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.spec"), command, originalArgs));
                            }
                            return true;
                        }
                        // The normalized second word is passed as the target. No name-length check
                        // is done here, unlike the afk branch.
                        CommandSpec.commandSpec(sender, args[1]);
                    } else {
                        if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Command-Arg-Spec-Enabled")) {
                            for (String msg : LoadMessages.CommandArgSpecDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersSpec) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.spec")) {
                            for (String msg : LoadMessages.NoPermissionSpec) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.spec"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgSpecUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // brand has no player-only check on either path, so the console can run it as long
                // as the switch is on and it holds scheckplayer.brand.
                case "brand":
                    if (args.length == 2) {
                        if (!Variables.commandArgBrandFile.getBoolean("Command-Arg-Brand.Command-Arg-Brand-Enabled")) {
                            for (String msg : LoadMessages.CommandArgBrandDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.brand")) {
                            for (String msg : LoadMessages.NoPermissionBrand) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.brand"), command, originalArgs));
                            }
                            return true;
                        }
                        // The handler gets the sender and the normalized target word. Any target
                        // validation happens there.
                        CommandBrand.commandBrand(sender, args[1]);
                    } else {
                        if (!Variables.commandArgBrandFile.getBoolean("Command-Arg-Brand.Command-Arg-Brand-Enabled")) {
                            for (String msg : LoadMessages.CommandArgBrandDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.brand")) {
                            for (String msg : LoadMessages.NoPermissionBrand) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.brand"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgBrandUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // stop takes no arguments at all, so only a single word runs it. Order is switch,
                // player-only, then permission.
                case "stop":
                    if (args.length == 1) {
                        if (!Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Command-Arg-Stop-Enabled")) {
                            for (String msg : LoadMessages.CommandArgStopDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersStop) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.stop")) {
                            for (String msg : LoadMessages.NoPermissionStop) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.stop"), command, originalArgs));
                            }
                            return true;
                        }
                        CommandStop.commandStop(sender);
                    } else {
                        if (!sender.hasPermission("scheckplayer.stop")) {
                            for (String msg : LoadMessages.NoPermissionStop) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.stop"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersStop) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgStopUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // stopall must be typed alone. Besides the main switch it has a second switch,
                // Console-Player.Enabled, which decides whether players may use it at all.
                case "stopall":
                    if (args.length < 2) {
                        if (!Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Command-Arg-StopAll-Enabled")) {
                            for (String msg : LoadMessages.CommandArgStopAllDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        // When Console-Player.Enabled is false, any Player sender is refused
                        // before the permission check, so only non-player senders such as the
                        // console can reach the handler. When it is true, both kinds pass to the
                        // permission check.
                        if (!Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Console-Player.Enabled") && sender instanceof Player) {
                            for (String msg : LoadMessages.PlayerConsoleStopAll) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.stopall")) {
                            for (String msg : LoadMessages.NoPermissionStopAll) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.stopall"), command, originalArgs));
                            }
                            return true;
                        }
                        // Only the sender is passed; which checks get stopped is decided inside
                        // the handler.
                        CommandStopAll.commandStopAll(sender);
                    } else {
                        // Extra words after stopall need only the permission to get usage text.
                        // The switch and the console-player rule apply only to the run path.
                        if (!sender.hasPermission("scheckplayer.stopall")) {
                            for (String msg : LoadMessages.NoPermissionStopAll) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.stopall"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgStopAllUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // timer needs a second word naming its action. timer typed alone goes to the
                // general usage list at the end of this case and not to a timer-specific list.
                case "timer":
                    if (args.length >= 2) {
                        // The action word is lower-cased like the first word, so timer STOP works.
                        // Unknown actions fall to the inner default.
                        switch (args[1].toLowerCase()) {
                            case "stop":
                                // timer stop takes no further words. Order is switch, permission,
                                // then player-only.
                                if (args.length == 2) {
                                    if (!Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Command-Arg-Timer-Stop-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgTimerStopDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.timer.stop")) {
                                        for (String msg : LoadMessages.NoPermissionTimerStop) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.stop"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerStop) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // The handler takes only the sender. Which timer is stopped is
                                    // not chosen here.
                                    CommandTimerStop.commandTimerStop(sender);
                                } else {
                                    if (!sender.hasPermission("scheckplayer.timer.stop")) {
                                        for (String msg : LoadMessages.NoPermissionTimerStop) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.stop"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerStop) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgTimerStopUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // timer continue mirrors timer stop with its own config object, node
                            // and message lists. It takes no further words.
                            case "continue":
                                if (args.length == 2) {
                                    if (!Variables.commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Command-Arg-Timer-Continue-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgTimerContinueDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.timer.continue")) {
                                        for (String msg : LoadMessages.NoPermissionTimerContinue) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.continue"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerContinue) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // Like timer stop, only the sender is passed and the handler
                                    // decides which timer resumes.
                                    CommandTimerContinue.commandTimerContinue(sender);
                                } else {
                                    if (!sender.hasPermission("scheckplayer.timer.continue")) {
                                        for (String msg : LoadMessages.NoPermissionTimerContinue) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.continue"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerContinue) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgTimerContinueUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // timer set takes exactly one value word, so args.length == 3, with
                            // the value in args[2].
                            case "set":
                                if (args.length == 3) {
                                    if (!Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Command-Arg-Timer-Set-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgTimerSetDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.timer.set")) {
                                        for (String msg : LoadMessages.NoPermissionTimerSet) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.set"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerSet) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // Takes the first element of checkedPlayers, or null when the
                                    // set is empty. Only whether a player exists is used, so when
                                    // the set is empty no timer value is validated and
                                    // NoPlayerTimerSet is sent.
                                    String currentPlayer = Variables.checkedPlayers.stream().findFirst().orElse(null);
                                    if (currentPlayer != null) {
                                        String value = args[2];
                                        // The format is checked before parseTime is called, so
                                        // parseTime only ever sees text that isValidTimeFormat
                                        // accepted. The rejected text is echoed through %value%.
                                        if (!TimeUtils.isValidTimeFormat(value)) {
                                            for (String msg : LoadMessages.InvalidTimeValueTimerSet) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%value%", value), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        // parseTime's result is compared directly with the integer
                                        // Max-Time-Timer-Set from config, so both must be in the
                                        // same unit. For example, with a max of 3600 and a value
                                        // that parses to 4000, the max-time message is sent with
                                        // %max_time% set to 3600.
                                        if (TimeUtils.parseTime(value) > Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Time.Max-Time-Timer-Set")) {
                                            for (String msg : LoadMessages.MaxTimeExceededTimerSet) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%max_time%", String.valueOf(Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Time.Max-Time-Timer-Set"))), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        // The lower bound is checked only after the upper one. A
                                        // value equal to the min or the max passes, because both
                                        // comparisons are strict. The value is parsed again here,
                                        // so parseTime runs up to twice for one value.
                                        if (TimeUtils.parseTime(value) < Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Time.Min-Time-Timer-Set")) {
                                            for (String msg : LoadMessages.MinTimeExceededTimerSet) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%min_time%", String.valueOf(Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Time.Min-Time-Timer-Set"))), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        // The raw value text is passed, not the parsed number, so
                                        // the handler does its own conversion.
                                        CommandTimerSet.commandTimerSet(sender, value);
                                    } else {
                                        for (String msg : LoadMessages.NoPlayerTimerSet) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                } else {
                                    // The timer set usage path checks permission and player only.
                                    // The feature switch is not read here, so usage is shown even
                                    // when timer set is disabled.
                                    if (!sender.hasPermission("scheckplayer.timer.set")) {
                                        for (String msg : LoadMessages.NoPermissionTimerSet) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.set"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerSet) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgTimerSetUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // timer add follows the same steps as timer set, checking enabled,
                            // permission and player and then requiring a checked player. It uses
                            // its own config object, bounds keys and messages.
                            case "add":
                                if (args.length == 3) {
                                    if (!Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Command-Arg-Timer-Add-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgTimerAddDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.timer.add")) {
                                        for (String msg : LoadMessages.NoPermissionTimerAdd) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.add"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerAdd) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // Like set, timer add needs at least one entry in
                                    // checkedPlayers; which entry comes first depends on the
                                    // collection's iteration order.
                                    String currentPlayer = Variables.checkedPlayers.stream().findFirst().orElse(null);
                                    if (currentPlayer != null) {
                                        String value = args[2];
                                        if (!TimeUtils.isValidTimeFormat(value)) {
                                            for (String msg : LoadMessages.InvalidTimeValueTimerAdd) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%value%", value), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        // The bounds come from the add config, so add and set can
                                        // have different limits. Both comparisons are strict, so
                                        // the configured limits themselves are accepted.
                                        if (TimeUtils.parseTime(value) > Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Time.Max-Time-Timer-Add")) {
                                            for (String msg : LoadMessages.MaxTimeExceededTimerAdd) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%max_time%", String.valueOf(Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Time.Max-Time-Timer-Add"))), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        if (TimeUtils.parseTime(value) < Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Time.Min-Time-Timer-Add")) {
                                            for (String msg : LoadMessages.MinTimeExceededTimerAdd) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%min_time%", String.valueOf(Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Time.Min-Time-Timer-Add"))), command, originalArgs));
                                            }
                                            return true;
                                        }
                                        // The raw value string goes to the add handler, which does
                                        // its own conversion.
                                        CommandTimerAdd.commandTimerAdd(sender, value);
                                    } else {
                                        for (String msg : LoadMessages.NoPlayerTimerAdd) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                } else {
                                    // The add usage path also skips the feature switch and checks
                                    // only permission and player.
                                    if (!sender.hasPermission("scheckplayer.timer.add")) {
                                        for (String msg : LoadMessages.NoPermissionTimerAdd) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.timer.add"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersTimerAdd) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgTimerAddUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // An unknown timer action gets the general command usage, not a timer
                            // list, and the method still returns true.
                            default:
                                for (String msg : LoadMessages.CommandArgUsageMessages) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                break;
                        }
                    } else {
                        // timer with no action word lands here and gets the general usage list.
                        for (String msg : LoadMessages.CommandArgUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // offline needs a flag word such as --info, --remove or --start. The flag is
                // lower-cased before matching, so --INFO is accepted.
                case "offline":
                    if (args.length >= 2) {
                        switch (args[1].toLowerCase()) {
                            // --info takes no further words. Order is switch, player-only, then
                            // permission.
                            case "--info":
                                if (args.length == 2) {
                                    if (!Variables.commandArgOfflineInfoFile.getBoolean("Command-Arg-Offline-Info.Command-Arg-Offline-Info-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineInfoDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineInfo) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.info")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineInfo) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.info"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // A sender not in playersToCheckingInitiator has no offline
                                    // check running, so it gets the no-check message without the
                                    // loop below.
                                    if (!Variables.playersToCheckingInitiator.contains(sender.getName())) {
                                        for (String msg : LoadMessages.NoPlayerOnOfflineCheck) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    boolean isPlayerOnCheck = false;
                                    // Looks through playersToCheck for the name this sender
                                    // started a check on, as stored under the sender's name in
                                    // playerCheckOfflineStartInitiator. The first match is
                                    // reported through %target-player% and the loop stops. If the
                                    // stored name is no longer in playersToCheck, isPlayerOnCheck
                                    // stays false.
                                    for (String playerToCheckName : Variables.playersToCheck) {
                                        if (Variables.playerCheckOfflineStartInitiator.containsKey(sender.getName()) &&
                                            Variables.playerCheckOfflineStartInitiator.get(sender.getName()).equals(playerToCheckName)) {
                                            for (String msg : LoadMessages.PlayerOnOfflineCheck) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", playerToCheckName), command, originalArgs));
                                            }
                                            isPlayerOnCheck = true;
                                            break;
                                        }
                                    }
                                    // Covers the case where the sender is listed as an initiator
                                    // but its target is gone from playersToCheck or has no map
                                    // entry. The reply is the same no-check message.
                                    if (!isPlayerOnCheck) {
                                        for (String msg : LoadMessages.NoPlayerOnOfflineCheck) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                } else {
                                    // The --info usage path, for extra words, checks switch,
                                    // player and permission before showing the usage list.
                                    if (!Variables.commandArgOfflineInfoFile.getBoolean("Command-Arg-Offline-Info.Command-Arg-Offline-Info-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineInfoDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineInfo) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.info")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineInfo) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.info"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgOfflineInfoUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // --remove cancels the sender's own offline check and takes no target
                            // word. The target is found through the sender-keyed map, so a sender
                            // can only remove a check it started.
                            case "--remove":
                                if (args.length == 2) {
                                    if (!Variables.commandArgOfflineRemoveFile.getBoolean("Command-Arg-Offline-Remove.Command-Arg-Offline-Remove-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineRemoveDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineRemove) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.remove")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineRemove) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.remove"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // Senders not registered as an initiator get the not-in-list
                                    // message and nothing is changed.
                                    if (!Variables.playersToCheckingInitiator.contains(sender.getName())) {
                                        for (String msg : LoadMessages.PlayerNotInListOffline) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    boolean isPlayerOnCheck = false;
                                    // An explicit iterator lets the matching name be removed
                                    // during the walk through iterator.remove without breaking the
                                    // loop.
                                    Iterator<String> iterator = Variables.playersToCheck.iterator();
                                    while (iterator.hasNext()) {
                                        String playerToCheckName = iterator.next();
                                        if (Variables.playerCheckOfflineStartInitiator.containsKey(sender.getName()) &&
                                            Variables.playerCheckOfflineStartInitiator.get(sender.getName()).equals(playerToCheckName)) {
                                            // The target name leaves playersToCheck through the
                                            // iterator, and the sender name leaves
                                            // onePlayerOnCheck, which frees this sender to start
                                            // another check.
                                            iterator.remove();
                                            Variables.onePlayerOnCheck.remove(sender.getName());
                                            // The two-argument Map.remove drops the entry only
                                            // while the name still maps to this same sender, so a
                                            // mapping for that name held by another sender stays.
                                            Variables.offlinePlayersMapTargetInitiator.remove(playerToCheckName, sender);
                                            // The name was just removed through the iterator, so
                                            // this second removal normally finds nothing. The loop
                                            // breaks right after these changes, so no further
                                            // iterator call follows them.
                                            Variables.playersToCheck.remove(playerToCheckName);
                                            // Clearing both sender-keyed records ends this
                                            // sender's initiator state. A later --info or --remove
                                            // from the same sender then gets the not-in-list or
                                            // no-check reply.
                                            Variables.playerCheckOfflineStartInitiator.remove(sender.getName());
                                            Variables.playersToCheckingInitiator.remove(sender.getName());
                                            for (String msg : LoadMessages.PlayerRemovedOfflineSuccess) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", playerToCheckName), command, originalArgs));
                                            }
                                            isPlayerOnCheck = true;
                                            break;
                                        }
                                    }
                                    // Reached when the sender is marked as an initiator but no
                                    // matching name sits in playersToCheck. Nothing is changed and
                                    // the not-in-list message is sent.
                                    if (!isPlayerOnCheck) {
                                        for (String msg : LoadMessages.PlayerNotInListOffline) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                } else {
                                    // The --remove usage path, for extra words, checks switch,
                                    // player and permission before showing the usage list.
                                    if (!Variables.commandArgOfflineRemoveFile.getBoolean("Command-Arg-Offline-Remove.Command-Arg-Offline-Remove-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineRemoveDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineRemove) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.remove")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineRemove) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.remove"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgOfflineRemoveUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            // --start takes exactly one target name, args[2], so args.length == 3.
                            // It runs the longest chain of checks in this method, and the first
                            // failing check decides the reply.
                            case "--start":
                                if (args.length == 3) {
                                    if (!Variables.commandArgOfflineStartFile.getBoolean("Command-Arg-Offline-Start.Command-Arg-Offline-Start-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineStartDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineStart) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.start")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineStart) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.start"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // The normalized third word is used for all later checks, for
                                    // the map key and for the handler call.
                                    String targetPlayerName = args[2];
                                    // Bukkit.getPlayer looks only at online players and can return
                                    // one whose name merely starts with the given text. That is
                                    // why the online checks below also compare getName() with the
                                    // exact text.
                                    Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                                    // equals on a null target is false, so this only stops a
                                    // sender naming itself, or a name that getPlayer resolves to
                                    // the sender.
                                    if (sender.equals(targetPlayer)) {
                                        for (String msg : LoadMessages.CannotStartSelf) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // getOfflinePlayer(String) returns an object even for names
                                    // that never joined, so there is no null check before
                                    // hasPlayedBefore.
                                    OfflinePlayer offlineTargetPlayer = Bukkit.getOfflinePlayer(targetPlayerName);
                                    if (Variables.commandArgOfflineStartFile.getBoolean("Command-Arg-Offline-Start.Player-Never-Joined.Enabled")) {
                                        // With the Player-Never-Joined switch on, a name that has
                                        // never played is refused when getName() matches the typed
                                        // text exactly. If the stored name differs from the text,
                                        // for example only in letter case, this check lets it
                                        // through.
                                        if (!offlineTargetPlayer.hasPlayedBefore() && offlineTargetPlayer.getName().equals(targetPlayerName)) {
                                            for (String msg : LoadMessages.PlayerNeverJoined) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName), command, originalArgs));
                                            }
                                            return true;
                                        }
                                    }
                                    // With the whitelist switch on, any name in the configured
                                    // list is protected from offline checks. The list is matched
                                    // against the resolved player name with exact, case-sensitive
                                    // List.contains.
                                    if (Variables.commandArgOfflineStartFile.getBoolean("Command-Arg-Offline-Start.WhiteList-Players.Enabled")) {
                                        if (Variables.commandArgOfflineStartFile.getStringList("Command-Arg-Offline-Start.WhiteList-Players.Players").contains(offlineTargetPlayer.getName())) {
                                            for (String msg : LoadMessages.WhiteListMessageOfflineStart) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName), command, originalArgs));
                                            }
                                            return true;
                                        }
                                    }
                                    // For a target that is online under exactly the typed name, an
                                    // existing check is reported first, naming its initiator
                                    // through %initiator-player%, or Unknown when getInitiator
                                    // returns null.
                                    if (targetPlayer != null && targetPlayer.isOnline() && targetPlayer.getName().equals(targetPlayerName)) {
                                        CommandSender initiator = Variables.getInitiator(targetPlayer.getPlayer());
                                        if (Variables.checkedPlayers.contains(targetPlayer.getName()) && targetPlayer.getName().equals(targetPlayerName)) {
                                            for (String msg : LoadMessages.PlayerAlreadyChecked) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayer.getName()).replace("%initiator-player%", (initiator != null ? initiator.getName() : "Unknown")), command, originalArgs));
                                            }
                                            return true;
                                        }
                                    }
                                    // Any target still online under the exact typed name is
                                    // refused, because this path only starts checks on offline
                                    // players. It is placed after the already-checked test so that
                                    // message takes priority.
                                    if (targetPlayer != null && targetPlayer.isOnline() && targetPlayer.getName().equals(targetPlayerName)) {
                                        for (String msg : LoadMessages.PlayerOnlineBlockedArgument) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // The custom-location settings are read from the start config.
                                    // If that switch is on, the named world must be loaded,
                                    // otherwise the check is refused and %world% echoes the
                                    // configured name.
                                    if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport-Target-Player-Custom-Location.Enabled")) {
                                        String worldName = Variables.commandArgStartFile.getString("Command-Arg-Start.Teleport-Target-Player-Custom-Location.World");
                                        if (Bukkit.getWorld(worldName) == null) {
                                            for (String msg : LoadMessages.WorldNotFoundMessage) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName).replace("%world%", worldName), command, originalArgs));
                                            }
                                            return true;
                                        }
                                    }
                                    // Finds which sender already started an offline check on this
                                    // name by scanning playerCheckOfflineStartInitiator for an
                                    // entry whose value matches. The key of the first match found
                                    // is reported.
                                    if (Variables.playerCheckOfflineStartInitiator.containsValue(targetPlayerName)) {
                                        String existingInitiator = Variables.playerCheckOfflineStartInitiator.entrySet().stream()
                                                .filter(entry -> entry.getValue().equals(targetPlayerName))
                                                .map(Map.Entry::getKey)
                                                .findFirst()
                                                .orElse(null);
                                        // When the existing initiator is a different sender, the
                                        // request is refused. When it is the sender itself, this
                                        // check passes and the playersToCheck test below decides.
                                        if (existingInitiator != null && !existingInitiator.equals(sender.getName())) {
                                            for (String msg : LoadMessages.PlayerOfflineCheckAlreadyInitiated) {
                                                sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName).replace("%initiator-player%", existingInitiator), command, originalArgs));
                                            }
                                            return true;
                                        }
                                    }
                                    // A name already queued in playersToCheck is refused whoever
                                    // queued it, so the same target is never added twice.
                                    if (Variables.playersToCheck.contains(targetPlayerName)) {
                                        for (String msg : LoadMessages.PlayerAlreadyCheckedOffline) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%target-player%", targetPlayerName), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // Two teleport options in the start config cannot be on
                                    // together. With both set, every offline start is refused
                                    // until one is turned off.
                                    if ((Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor") && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Teleport.Allow-Teleport-To-Executor-At-Distance"))) {
                                        for (String msg : LoadMessages.BothParametersEnabled) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // onePlayerOnCheck limits each sender to one running check.
                                    // The sender must finish or remove its current check before
                                    // starting another.
                                    if (Variables.onePlayerOnCheck.contains(sender.getName())) {
                                        for (String msg : LoadMessages.OnlyOnePlayerOnCheckAllowed) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    // The sender is registered as busy before the handler runs.
                                    // The target-to-sender mapping is stored under the typed name,
                                    // which is the same key that --remove later passes to the
                                    // two-argument remove.
                                    Variables.onePlayerOnCheck.add(sender.getName());
                                    Variables.offlinePlayersMapTargetInitiator.put(args[2], sender);
                                    // All checks passed and state is recorded; the handler takes
                                    // over with the sender and the target name.
                                    CommandStartOffline.commandStartOffline(sender, args[2]);
                                } else {
                                    // The --start usage path, for the wrong word count, checks
                                    // switch, player and permission before showing the usage list.
                                    if (!Variables.commandArgOfflineStartFile.getBoolean("Command-Arg-Offline-Start.Command-Arg-Offline-Start-Enabled")) {
                                        for (String msg : LoadMessages.CommandArgOfflineStartDisabledMessage) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!(sender instanceof Player)) {
                                        for (String msg : LoadMessages.OnlyPlayersOfflineStart) {
                                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                        }
                                        return true;
                                    }
                                    if (!sender.hasPermission("scheckplayer.offline.start")) {
                                        for (String msg : LoadMessages.NoPermissionOfflineStart) {
                                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.offline.start"), command, originalArgs));
                                        }
                                        return true;
                                    }
                                    for (String msg : LoadMessages.CommandArgOfflineStartUsageMessages) {
                                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                    }
                                }
                                break;
                            default:
                                // An unknown offline flag gets the general usage list and the
                                // method returns true.
                                for (String msg : LoadMessages.CommandArgUsageMessages) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                break;
                        }
                    } else {
                        // offline with no flag word gets the general usage list.
                        for (String msg : LoadMessages.CommandArgUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // confirm has two modes set by Reasons-Enabled. With reasons on it needs text
                // after confirm; with reasons off it must be typed alone. Every other combination
                // ends in a usage list for the current mode.
                case "confirm":
                    boolean reasonsEnabled = Variables.reasonsFile.getBoolean("Reasons-Enabled");
                    // With reasons on, any word after confirm is taken as a reason. Here the
                    // player check runs first, then the switch, then permission.
                    if (reasonsEnabled && args.length >= 2) {
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersConfirm) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Command-Arg-Confirm-Enabled")) {
                            for (String msg : LoadMessages.CommandArgConfirmDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.confirm")) {
                            for (String msg : LoadMessages.NoPermissionConfirm) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confirm"), command, originalArgs));
                            }
                            return true;
                        }
                        // Joins every word after confirm with single spaces. For confirm fly
                        // hacks, args holds confirm, fly and hacks, copyOfRange(args, 1, 3) gives
                        // fly and hacks, and the reason becomes fly hacks. The normalized words
                        // are used, not originalArgs.
                        String reason = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
                        CommandConfirmReason.commandConfirmReason(sender, reason);
                    } else if (reasonsEnabled && args.length == 2) {
                        String name = args[1];
                        if (!sender.hasPermission("scheckplayer.confirm")) {
                            for (String msg : LoadMessages.NoPermissionConfirm) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confirm"), command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersConfirm) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        Player player = Bukkit.getPlayer(name);
                        if (player != null) {
                            if (player.getName().equals(name)) {
                                for (String msg : LoadMessages.ReasonNotProvided) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                        }
                        for (String msg : LoadMessages.ReasonNotProvided) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            return true;
                        }
                    } else if (!reasonsEnabled && args.length == 1) {
                        // With reasons off, confirm alone confirms with no reason. Order is
                        // player-only, switch, then permission.
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersConfirm) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Command-Arg-Confirm-Enabled")) {
                            for (String msg : LoadMessages.CommandArgConfirmDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.confirm")) {
                            for (String msg : LoadMessages.NoPermissionConfirm) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confirm"), command, originalArgs));
                            }
                            return true;
                        }
                        // Only the sender is passed; what gets confirmed is left to the handler.
                        CommandConfirm.commandConfirm(sender);
                    } else {
                        // Reached when reasons are on and no reason was given, or reasons are off
                        // and extra words were given. The same three checks run before usage is
                        // shown.
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersConfirm) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Command-Arg-Confirm-Enabled")) {
                            for (String msg : LoadMessages.CommandArgConfirmDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.confirm")) {
                            for (String msg : LoadMessages.NoPermissionConfirm) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.confirm"), command, originalArgs));
                            }
                            return true;
                        }
                        // The usage list follows the current mode, so the reply explains reason
                        // syntax only when reasons are on.
                        List<String> messages = reasonsEnabled ? LoadMessages.CommandArgConfirmUsageReasonMessages : LoadMessages.CommandArgConfirmUsageMessages;
                        // Each line is formatted first into a new list and then sent. The output
                        // matches the per-line loops used elsewhere.
                        for (String msg : messages.stream().map(msg -> formatCommandMessage(msg, command, originalArgs)).collect(Collectors.toList())) {
                            sender.sendMessage(msg);
                        }
                    }
                    break;
                // knockback takes exactly one target word. Order is switch, player-only, then
                // permission.
                case "knockback":
                    if (args.length == 2) {
                        if (!Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Command-Arg-KnockBack-Enabled")) {
                            for (String msg : LoadMessages.CommandArgKnockBackDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersKnockBack) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.knockback")) {
                            for (String msg : LoadMessages.NoPermissionKnockBack) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.knockback"), command, originalArgs));
                            }
                            return true;
                        }
                        // The normalized target word goes to the handler, which looks up the
                        // player.
                        CommandKnockBack.commandKnockBack(sender, args[1]);
                    } else {
                        if (!Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Command-Arg-KnockBack-Enabled")) {
                            for (String msg : LoadMessages.CommandArgKnockBackDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersKnockBack) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.knockback")) {
                            for (String msg : LoadMessages.NoPermissionKnockBack) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.knockback"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgKnockBackUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // info takes exactly one target word and uses the same check order as knockback.
                case "info":
                    if (args.length == 2) {
                        if (!Variables.commandArgInfoFile.getBoolean("Command-Arg-Info.Command-Arg-Info-Enabled")) {
                            for (String msg : LoadMessages.CommandArgInfoDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersInfo) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.info")) {
                            for (String msg : LoadMessages.NoPermissionInfo) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.info"), command, originalArgs));
                            }
                            return true;
                        }
                        // Any lookup or offline handling of the target name happens inside the
                        // handler.
                        CommandInfo.commandInfo(sender, args[1]);
                    } else {
                        if (!Variables.commandArgInfoFile.getBoolean("Command-Arg-Info.Command-Arg-Info-Enabled")) {
                            for (String msg : LoadMessages.CommandArgInfoDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!(sender instanceof Player)) {
                            for (String msg : LoadMessages.OnlyPlayersInfo) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.info")) {
                            for (String msg : LoadMessages.NoPermissionInfo) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.info"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgInfoUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // list accepts an optional page number. The switch and permission are checked
                // first, and there is no player-only check, so the console can list.
                case "list":
                    if (args.length >= 1) {
                        if (!Variables.commandArgListFile.getBoolean("Command-Arg-List.Command-Arg-List-Enabled")) {
                            for (String msg : LoadMessages.CommandArgListDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.list")) {
                            for (String msg : LoadMessages.NoPermissionList) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.list"), command, originalArgs));
                            }
                            return true;
                        }
                        // The second word must parse as a whole number. The parsed value goes to
                        // the handler unchanged, with no bounds check here.
                        if (args.length == 2) {
                            try {
                                // For list 2 the page is 2. Text such as two, or a number beyond
                                // int range, throws NumberFormatException and gets the
                                // invalid-page message.
                                int page = Integer.parseInt(args[1]);
                                CommandList.commandList(sender, page);
                            } catch (NumberFormatException e) {
                                for (String msg : LoadMessages.InvalidPage) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                            }
                        } else if (args.length == 1) {
                            // list typed alone shows page 1.
                            CommandList.commandList(sender, 1);
                        } else {
                            // Two or more words after list are neither a page nor the bare form,
                            // so the list usage is shown.
                            for (String msg : LoadMessages.CommandArgListUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                    } else {
                        if (!sender.hasPermission("scheckplayer.list")) {
                            for (String msg : LoadMessages.NoPermissionList) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.list"), command, originalArgs));
                            }
                            return true;
                        }
                        for (String msg : LoadMessages.CommandArgListUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // reload must be typed alone; the switch is checked and then the permission.
                case "reload":
                    if (args.length < 2) {
                        if (!Variables.commandArgReloadFile.getBoolean("Command-Arg-Reload.Command-Arg-Reload-Enabled")) {
                            for (String msg : LoadMessages.CommandArgReloadDisabledMessage) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return true;
                        }
                        if (!sender.hasPermission("scheckplayer.reload")) {
                            for (String msg : LoadMessages.NoPermissionReload) {
                                sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.reload"), command, originalArgs));
                            }
                            return true;
                        }
                        // Only the sender is passed; what reload refreshes is decided by the
                        // handler.
                        CommandReload.commandReload(sender);
                    } else if (!sender.hasPermission("scheckplayer.reload")) {
                        for (String msg : LoadMessages.NoPermissionReload) {
                            sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.reload"), command, originalArgs));
                        }
                        return true;
                    } else {
                        for (String msg : LoadMessages.CommandArgReloadUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
                // Catches unknown first words and troll. Unknown words typed alone get the general
                // usage, while troll is skipped here so the troll block below can reply. Unknown
                // words followed by more words get no reply at all.
                default:
                    if (args.length == 1 && !"troll".equalsIgnoreCase(args[0])) {
                        for (String msg : LoadMessages.CommandArgUsageMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                    }
                    break;
            }
            // troll typed alone shows the troll usage and returns false, so Bukkit also adds the
            // descriptor usage. This test runs after every case, but only troll can match because
            // every other word was already handled.
            if (args.length == 1 && "troll".equalsIgnoreCase(args[0])) {
                for (String msg : LoadMessages.CommandArgUsageTrollMessages) {
                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                }
                return false;
            }
            // Troll syntax is troll <player> <action>. For troll Steve launch, args[1] is Steve
            // and args[2] is launch.
            if (args.length >= 2 && "troll".equalsIgnoreCase(args[0])) {
                // troll with a name but no action gets the troll usage and a false return, which
                // also guards args[2] below.
                if (args.length < 3) {
                    for (String msg : LoadMessages.CommandArgUsageTrollMessages) {
                        sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                    }
                    return false;
                }
                // The action word is lower-cased, so LAUNCH and launch match. Each action has its
                // own config object, node and messages, and none of them checks that the sender is
                // a player.
                switch (args[2].toLowerCase()) {
                    // launch needs exactly the three words. Order is switch, then permission, then
                    // the handler with the target name.
                    case "launch":
                        if (args.length == 3) {
                            if (!Variables.commandArgLaunchFile.getBoolean("Command-Arg-Troll-Launch.Command-Arg-Troll-Launch-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageLaunch) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.launch")) {
                                for (String msg : LoadMessages.NoPermissionLaunch) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.launch"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandLaunch.commandLaunch(sender, playerName);
                        } else {
                            // More than three words means extra input after launch. After the same
                            // switch and permission checks, the launch usage is shown.
                            if (!Variables.commandArgLaunchFile.getBoolean("Command-Arg-Troll-Launch.Command-Arg-Troll-Launch-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageLaunch) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.launch")) {
                                for (String msg : LoadMessages.NoPermissionLaunch) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.launch"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgLaunchUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // down follows the launch pattern: exactly three words, switch, then
                    // permission, then the handler.
                    case "down":
                        if (args.length == 3) {
                            if (!Variables.commandArgDownFile.getBoolean("Command-Arg-Troll-Down.Command-Arg-Troll-Down-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageDown) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.down")) {
                                for (String msg : LoadMessages.NoPermissionDown) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.down"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            // The target word, not the action word, is passed, because args[2]
                            // only chose this branch.
                            CommandDown.commandDown(sender, playerName);
                        } else {
                            if (!Variables.commandArgDownFile.getBoolean("Command-Arg-Troll-Down.Command-Arg-Troll-Down-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageDown) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.down")) {
                                for (String msg : LoadMessages.NoPermissionDown) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.down"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgDownUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // spam follows the same pattern with its own switch and node. Extra words get
                    // the spam usage after the checks.
                    case "spam":
                        if (args.length == 3) {
                            if (!Variables.commandArgSpamFile.getBoolean("Command-Arg-Troll-Spam.Command-Arg-Troll-Spam-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageSpam) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.spam")) {
                                for (String msg : LoadMessages.NoPermissionSpam) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.spam"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandSpam.commandSpam(sender, playerName);
                        } else {
                            if (!Variables.commandArgSpamFile.getBoolean("Command-Arg-Troll-Spam.Command-Arg-Troll-Spam-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageSpam) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.spam")) {
                                for (String msg : LoadMessages.NoPermissionSpam) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.spam"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgSpamUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // nearby follows the same pattern. The handler gets only the sender and the
                    // target name.
                    case "nearby":
                        if (args.length == 3) {
                            if (!Variables.commandArgNearbyFile.getBoolean("Command-Arg-Troll-Nearby.Command-Arg-Troll-Nearby-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageNearby) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.nearby")) {
                                for (String msg : LoadMessages.NoPermissionNearby) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.nearby"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandNearby.commandNearby(sender, playerName);
                        } else {
                            if (!Variables.commandArgNearbyFile.getBoolean("Command-Arg-Troll-Nearby.Command-Arg-Troll-Nearby-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageNearby) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.nearby")) {
                                for (String msg : LoadMessages.NoPermissionNearby) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.nearby"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgNearbyUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // randomtp follows the same pattern, with only the target name passed on.
                    case "randomtp":
                        if (args.length == 3) {
                            if (!Variables.commandArgRandomTpFile.getBoolean("Command-Arg-Troll-RandomTp.Command-Arg-Troll-RandomTp-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageRandomTp) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.randomtp")) {
                                for (String msg : LoadMessages.NoPermissionRandomTp) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.randomtp"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandRandomTp.commandRandomTp(sender, playerName);
                        } else {
                            if (!Variables.commandArgRandomTpFile.getBoolean("Command-Arg-Troll-RandomTp.Command-Arg-Troll-RandomTp-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageRandomTp) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.randomtp")) {
                                for (String msg : LoadMessages.NoPermissionRandomTp) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.randomtp"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgRandomTpUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // invclear follows the same pattern; extra words after invclear show its usage
                    // once the checks pass.
                    case "invclear":
                        if (args.length == 3) {
                            if (!Variables.commandArgInvClearFile.getBoolean("Command-Arg-Troll-InvClear.Command-Arg-Troll-InvClear-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageInvClear) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.invclear")) {
                                for (String msg : LoadMessages.NoPermissionInvClear) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.invclear"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandInvClear.commandInvClear(sender, playerName);
                        } else {
                            if (!Variables.commandArgInvClearFile.getBoolean("Command-Arg-Troll-InvClear.Command-Arg-Troll-InvClear-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageInvClear) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.invclear")) {
                                for (String msg : LoadMessages.NoPermissionInvClear) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.invclear"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgInvClearUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // invdirt follows the same pattern with its own switch, node and messages.
                    case "invdirt":
                        if (args.length == 3) {
                            if (!Variables.commandArgInvDirtFile.getBoolean("Command-Arg-Troll-InvDirt.Command-Arg-Troll-InvDirt-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageInvDirt) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.invdirt")) {
                                for (String msg : LoadMessages.NoPermissionInvDirt) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.invdirt"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandInvDirt.commandInvDirt(sender, playerName);
                        } else {
                            if (!Variables.commandArgInvDirtFile.getBoolean("Command-Arg-Troll-InvDirt.Command-Arg-Troll-InvDirt-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageInvDirt) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.invdirt")) {
                                for (String msg : LoadMessages.NoPermissionInvDirt) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.invdirt"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgInvDirtUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // rotatemouse follows the same pattern with its own switch, node and messages.
                    case "rotatemouse":
                        if (args.length == 3) {
                            if (!Variables.commandArgRotateMouseFile.getBoolean("Command-Arg-Troll-RotateMouse.Command-Arg-Troll-RotateMouse-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageRotateMouse) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.rotatemouse")) {
                                for (String msg : LoadMessages.NoPermissionRotateMouse) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.rotatemouse"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandRotateMouse.commandRotateMouse(sender, playerName);
                        } else {
                            if (!Variables.commandArgRotateMouseFile.getBoolean("Command-Arg-Troll-RotateMouse.Command-Arg-Troll-RotateMouse-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageRotateMouse) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.rotatemouse")) {
                                for (String msg : LoadMessages.NoPermissionRotateMouse) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.rotatemouse"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgRotateMouseUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // dropitems is the only troll action with an optional fourth word, a mode.
                    // Both three and four words share the switch and permission checks.
                    case "dropitems":
                        if (args.length == 3 || args.length == 4) {
                            if (!Variables.commandArgDropItemsFile.getBoolean("Command-Arg-Troll-DropItems.Command-Arg-Troll-DropItems-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageDropItems) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.dropitems")) {
                                for (String msg : LoadMessages.NoPermissionDropItems) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.dropitems"), command, originalArgs));
                                }
                                return true;
                            }
                            // With four words the mode in args[3] is passed to the three-argument
                            // handler, for example troll Steve dropitems all gives mode all. Three
                            // words call the two-argument form.
                            if (args.length == 4) {
                                String playerName = args[1];
                                String mode = args[3];
                                CommandDropItems.commandDropItems(sender, playerName, mode);
                            } else {
                                String playerName = args[1];
                                CommandDropItems.commandDropItems(sender, playerName);
                            }
                        } else if (args.length > 4) {
                            // Five or more words get a dedicated too-many-arguments list and
                            // return false, and no switch or permission check runs first.
                            for (String msg : LoadMessages.CommandArgDropItemsUsageArgsMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                            return false;
                        } else {
                            if (!Variables.commandArgDropItemsFile.getBoolean("Command-Arg-Troll-DropItems.Command-Arg-Troll-DropItems-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageDropItems) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.dropitems")) {
                                for (String msg : LoadMessages.NoPermissionDropItems) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.dropitems"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgDropItemsUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // pumpkin follows the three-word pattern with its own switch, node and
                    // messages.
                    case "pumpkin":
                        if (args.length == 3) {
                            if (!Variables.commandArgPumpkinFile.getBoolean("Command-Arg-Troll-Pumpkin.Command-Arg-Troll-Pumpkin-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessagePumpkin) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.pumpkin")) {
                                for (String msg : LoadMessages.NoPermissionPumpkin) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.pumpkin"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandPumpkin.commandPumpkin(sender, playerName);
                        } else {
                            if (!Variables.commandArgPumpkinFile.getBoolean("Command-Arg-Troll-Pumpkin.Command-Arg-Troll-Pumpkin-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessagePumpkin) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.pumpkin")) {
                                for (String msg : LoadMessages.NoPermissionPumpkin) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.pumpkin"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgPumpkinUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // apple follows the same pattern; only the target name goes to the handler.
                    case "apple":
                        if (args.length == 3) {
                            if (!Variables.commandArgAppleFile.getBoolean("Command-Arg-Troll-Apple.Command-Arg-Troll-Apple-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageApple) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.apple")) {
                                for (String msg : LoadMessages.NoPermissionApple) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.apple"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandApple.commandApple(sender, playerName);
                        } else {
                            if (!Variables.commandArgAppleFile.getBoolean("Command-Arg-Troll-Apple.Command-Arg-Troll-Apple-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageApple) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.apple")) {
                                for (String msg : LoadMessages.NoPermissionApple) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.apple"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgAppleUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    // crash follows the same pattern, gated by its own switch and the
                    // scheckplayer.troll.crash node.
                    case "crash":
                        if (args.length == 3) {
                            if (!Variables.commandArgCrashFile.getBoolean("Command-Arg-Troll-Crash.Command-Arg-Troll-Crash-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageCrash) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.crash")) {
                                for (String msg : LoadMessages.NoPermissionCrash) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.crash"), command, originalArgs));
                                }
                                return true;
                            }
                            String playerName = args[1];
                            CommandCrash.commandCrash(sender, playerName);
                        } else {
                            if (!Variables.commandArgCrashFile.getBoolean("Command-Arg-Troll-Crash.Command-Arg-Troll-Crash-Enabled")) {
                                for (String msg : LoadMessages.CommandArgDisabledMessageCrash) {
                                    sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                                }
                                return true;
                            }
                            if (!sender.hasPermission("scheckplayer.troll.crash")) {
                                for (String msg : LoadMessages.NoPermissionCrash) {
                                    sender.sendMessage(formatCommandMessage(msg.replace("%permission%", "scheckplayer.troll.crash"), command, originalArgs));
                                }
                                return true;
                            }
                            for (String msg : LoadMessages.CommandArgCrashUsageMessages) {
                                sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                            }
                        }
                        break;
                    default:
                        // An unknown troll action gets the troll usage and returns false, so
                        // Bukkit also adds the descriptor usage.
                        for (String msg : LoadMessages.CommandArgUsageTrollMessages) {
                            sender.sendMessage(formatCommandMessage(msg, command, originalArgs));
                        }
                        return false;
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the checks, handlers or message formatting is caught so it does
            // not reach Bukkit. It is logged with the class name taken from index 2 of the current
            // thread's stack trace at the moment of logging.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
            // After a failure, false makes Bukkit show the descriptor usage. Messages already sent
            // before the failure are not undone.
            return false;
        }
        // Every branch that finished without an early return counts as handled, including unknown
        // multi-word input that produced no message.
        return true;
    }

    /**
     * Shared formatter for every reply. The caller may have already replaced message-specific
     * placeholders such as %permission% or %target-player%, and the steps here then run in a fixed
     * order.
     */
    private static String formatCommandMessage(String message, Command command, String[] args) {
        // Argument placeholders are filled from the array passed in, which is always originalArgs
        // in this class, so replies show the words as typed and not as normalized.
        message = CommandArgumentAliases.replaceArgumentPlaceholders(message, args);
        // %command% gets the command's registered name from command.getName(). The label actually
        // typed, the arg parameter of onCommand, is never used.
        message = message.replace("%command%", command.getName());
        // Color translation comes last, so color codes inside inserted values such as player names
        // or echoed arguments are translated along with the template.
        return ColorsUtils.c(message);
    }
}
