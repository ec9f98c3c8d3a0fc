/*
 * Turns configured command lists into commands run on the server. Each public static method reads
 * a string list, most of them behind an Enabled flag, from one of the configuration objects held
 * in Variables. Every line is handled on its own: an optional "delay: N " prefix sets a wait of N
 * × 20 ticks, and an optional executor prefix picks a player to perform the command; otherwise the
 * console dispatches it. Name placeholders are filled in before any delay starts, and almost every
 * line is then queued through the FoliaLib scheduler rather than run inline. Every method catches
 * any Throwable and logs it with the caller's class name, so a bad line ends that list without
 * reaching the caller.
 */
package pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.ArmorStandManager;
import pl.garnono.scheckplayer.DifferentMethods.LoggerUtility;
import pl.garnono.scheckplayer.DifferentMethods.Variables;

/**
 * Holds only static methods and no fields of its own. Every method depends on the configuration
 * fields and the FoliaLib instance reached through Variables. When one of those is not available,
 * the failure happens inside the method's try block and is only logged.
 */
public class RunCommands {
    /**
     * Runs the Commands-Confess-Player list for a target player and the sender acting on them. For
     * each line it strips an optional delay prefix, then an optional executor prefix, substitutes
     * both names and queues a task. The method only schedules work and returns, so the caller
     * cannot see whether any command succeeded.
     */
    public static void CommandConfessRunCommands(CommandSender sender, Player player) {
        try {
            // The whole list is gated by this flag; when it is false, nothing is read or
            // scheduled.
            if (!Variables.commandArgConfessFile.getBoolean("Command-Arg-Confess.Commands-Confess-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgConfessFile.getStringList("Command-Arg-Confess.Commands-Confess-Player.Commands");
            // A list holding one blank string, such as Commands: [''], counts as empty, so that
            // placeholder entry never dispatches a blank command. The size test runs before
            // get(0), so get(0) is only reached when exactly one element exists.
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            // Lines are queued in list order, but each delay is measured from this call and not
            // from the previous line. So 'delay: 2 a' followed by 'delay: 1 b' queues b at 20
            // ticks and a at 40 ticks.
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                // The delay prefix has to come first, because the executor prefix is only checked
                // afterwards. 'delay: 3 player: spawn' works. 'player: delay: 3 spawn' instead
                // makes the target perform the literal text 'delay: 3 spawn' with no wait.
                if (commandLine.startsWith("delay: ")) {
                    // The limit of 3 keeps the command's own spaces. 'delay: 5 give
                    // %target-player% apple' splits into 'delay:', '5' and 'give %target-player%
                    // apple'.
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        // A count that is not a number throws NumberFormatException into the catch
                        // below. That line and every later line are skipped, while tasks already
                        // queued for earlier lines stay scheduled.
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                // Both flags are final and assigned in every branch so the scheduled lambda can
                // capture them; at most one of them is true for a line.
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // substring(8) removes exactly 'player: ', so 'player: spawn' leaves 'spawn'
                    // for the target player to perform.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    // After this cut the remainder still begins with the separating whitespace,
                    // and trim() removes it, so 'player-initiator: fly' becomes 'fly'.
                    commandLine = commandLine.substring(17).trim();
                } else {
                    // A line with no recognised prefix keeps its text and will be dispatched by
                    // the console.
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                // The names are read now, at scheduling time, so a delayed command carries the
                // names the players had when the list was processed.
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // Every occurrence of each placeholder is replaced. With target Steve and sender
                // Alex, 'msg %target-player% checked by %initiator-player%' becomes 'msg Steve
                // checked by Alex'.
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                // commandLine is reassigned above, so the lambdas need this effectively final copy
                // to capture it.
                final String finalCommandLine = commandLine;
                // The delay postpones this task, so the executor branch is only evaluated when the
                // wait ends.
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        // runAtEntity queues the command on FoliaLib's scheduler bound to the
                        // target's entity. performCommand then runs it with that player's own
                        // permissions.
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        // The cast is guarded by the instanceof test. A console or command-block
                        // sender is not a Player, so its 'player-initiator: ' lines fall through
                        // to the console branch with the prefix already removed.
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        // Even after the outer delay, console dispatch is scheduled once more with
                        // zero ticks instead of being called inline. It therefore runs in a
                        // separate scheduler task from the one that chose the branch.
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // The delay counts seconds at the standard 20 ticks per second: 'delay: 5' gives 5
                // * 20 = 100 ticks, and a line without the prefix is queued at 0 ticks. The long
                // literal 20L makes the product long arithmetic.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            // Index 2 of the stack trace is normally the method that called this one (0 is
            // getStackTrace itself and 1 is this method), so the log names the caller's class.
            // Exceptions thrown later inside the scheduled tasks are not caught here.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Uses the same per-line steps as the confess method, fed from the Commands-Confirm-Player
     * section of the confirm configuration. player fills %target-player% and sender fills
     * %initiator-player%.
     */
    public static void CommandConfirmRunCommands(CommandSender sender, Player player) {
        try {
            // This flag governs only this section; the Confirm-Reason section in the same
            // configuration object has its own Enabled flag.
            if (!Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Commands-Confirm-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgConfirmFile.getStringList("Command-Arg-Confirm.Commands-Confirm-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    // Worked case: 'delay: 10 player-initiator: kick %target-player%' splits into
                    // 'delay:', '10' and 'player-initiator: kick %target-player%'. The wait is 10
                    // seconds, and the executor check below still sees its prefix.
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                // 'player: ' and 'player-initiator: ' can never both match, because the seventh
                // character is a colon in one and a hyphen in the other. The order of these tests
                // therefore does not matter.
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                // For a console sender this yields the console's name, so %initiator-player% still
                // resolves to text when no player started the action.
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // The handle that FoliaLib returns is not kept, so a queued line cannot be
                // cancelled from this class after scheduling.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            // The throwable is logged and swallowed, so the caller continues normally even when
            // the configured list is malformed.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Confirm-Reason-Player section of the confirm configuration. Only the keys
     * differ from the confirm method; since each method parses lines itself, a change to the line
     * syntax must be repeated in every method to stay consistent.
     */
    public static void CommandConfirmReasonRunCommands(CommandSender sender, Player player) {
        try {
            // This flag is separate from the plain confirm flag, so either list can be active
            // without the other.
            if (!Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Commands-Confirm-Reason-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgConfirmFile.getStringList("Command-Arg-Confirm.Commands-Confirm-Reason-Player.Commands");
            // An explicit empty list and a single blank entry both end the method before any name
            // is read.
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        // 'delay: 0 say hi' is valid and is queued at 0 ticks, the same as a line
                        // with no delay prefix.
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // Prefixes are case-sensitive and need the trailing space. 'Player: x' or
                    // 'player:x' is not stripped, and the whole text goes to the console.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // runLater counts server ticks, so on a server running below 20 ticks per second
                // the real wait is longer than the configured number of seconds.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            // A parse failure on any line ends processing of the remaining lines here; lines
            // already queued still run.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Start-Check section of the start configuration for a target player and the
     * sender. Delay, executor and placeholder handling are the same as in the methods above.
     */
    public static void CommandStartRunCommands(CommandSender sender, Player player) {
        try {
            // The start configuration also backs the Leave-Player, Leave-Sender, End-Time,
            // Plugin-Disabled and Hits-ArmorStand-TargetPlayer lists used further down, and each
            // of those has its own Enabled key.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-Start-Check.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-Start-Check.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    // The line is split on single spaces, so 'delay:  5 cmd' with two spaces gives
                    // an empty second element. parseInt then throws, and the remaining lines are
                    // abandoned.
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // Example: 'player: warp jail' leaves 'warp jail' for the target player to
                    // perform.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // Substitution runs after both prefixes are removed, so the prefixes are matched
                // against the raw configured text, never against player names.
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    // Each line is run by exactly one executor, tested in the order target,
                    // initiator, console.
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Scheduling happens inside the loop, so an exception on a later line leaves the
                // earlier lines' tasks in place.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Stop-Check section of the stop configuration. player supplies
     * %target-player% and sender supplies %initiator-player%.
     */
    public static void CommandStopRunCommands(CommandSender sender, Player player) {
        try {
            // This configuration object is separate from the start file, so the two check lists
            // are edited and toggled independently.
            if (!Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Commands-Stop-Check.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStopFile.getStringList("Command-Arg-Stop.Commands-Stop-Check.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                // startsWith is exact. 'Delay: 5 cmd', or a line with leading spaces, is not
                // recognised as delayed and runs at once as written.
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                // Both names are read for every line, whether or not the line contains a
                // placeholder.
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        // A 'player-initiator: ' line from a Player sender runs through that
                        // sender's own entity scheduler, not the target's.
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Every line passes through this one runLater call first; a console line then gets
                // a second, zero-tick task when it fires.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-StopAll-Player section of the stop-all configuration for one target player
     * per call. To cover several players, the method is called once per player, and each call
     * queues the full list again with that player's name.
     */
    public static void CommandStopAllRunCommands(CommandSender sender, Player player) {
        try {
            // The flag and the list sit side by side under Commands-StopAll-Player in the stop-all
            // configuration.
            if (!Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Commands-StopAll-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStopAllFile.getStringList("Command-Arg-StopAll.Commands-StopAll-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    // parts has three elements only when the text after 'delay: ' contains another
                    // space. 'delay: 5' on its own gives two parts, so the delay stays 0 and the
                    // line is passed on unchanged.
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // With target Steve and a console sender, 'broadcast %target-player% released by
                // %initiator-player%' gets Steve in the first slot and the console's name in the
                // second.
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        // Target commands are bound to the player's entity scheduler, so they run
                        // wherever FoliaLib schedules that entity rather than on the global
                        // scheduler.
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // The delay is applied once, to the whole task, whichever executor the line
                // selected.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Timer-Add section of the timer-add configuration. Arguments and line
     * syntax are the same as in the stop methods above.
     */
    public static void CommandTimerAddRunCommands(CommandSender sender, Player player) {
        try {
            // Disabling this key silences only the timer-add commands; the set, continue and stop
            // timer lists each read their own configuration object.
            if (!Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Commands-Timer-Add.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgTimerAddFile.getStringList("Command-Arg-Timer-Add.Commands-Timer-Add.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        // The number must be whole seconds. A fractional value such as 'delay: 1.5
                        // cmd' fails parseInt and ends the list at that line.
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    // After the cut and trim, 'player-initiator: heal' becomes 'heal', performed
                    // by the initiating player when the sender is a Player.
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // A line with no delay prefix is still scheduled, at 0 ticks, and is not run
                // inside this call.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Timer-Set section of the timer-set configuration with the standard
     * two-player placeholders and executor prefixes.
     */
    public static void CommandTimerSetRunCommands(CommandSender sender, Player player) {
        try {
            // Enabled and Commands must both sit under Commands-Timer-Set inside
            // Command-Arg-Timer-Set for this list to run.
            if (!Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Commands-Timer-Set.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgTimerSetFile.getStringList("Command-Arg-Timer-Set.Commands-Timer-Set.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        // Worked case: 'delay: 3 player: me' gives a 3-second delay, queued at 3 *
                        // 20 = 60 ticks, after which the target player performs 'me'.
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // Only the two hyphenated placeholders are recognised here; %player% stays as
                // literal text in this method.
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        // Because instanceof has already confirmed the type, this cast cannot
                        // fail; any non-player sender went to the console branch instead.
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Timer-Continue-Player section of the timer-continue configuration,
     * following the same steps as the other timer methods.
     */
    public static void CommandTimerContinueRunCommands(CommandSender sender, Player player) {
        try {
            // The list is read from the sibling Commands key only when this flag is true.
            if (!Variables.commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Commands-Timer-Continue-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgTimerContinueFile.getStringList("Command-Arg-Timer-Continue.Commands-Timer-Continue-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // After 'player: ' is cut, trim() also drops any extra spaces the
                    // configuration left before the command.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Lines with the same delay are queued for the same tick in the order they were
                // scheduled; the delays do not chain.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Timer-Stop-Player section of the timer-stop configuration for the target
     * player and the sender.
     */
    public static void CommandTimerStopRunCommands(CommandSender sender, Player player) {
        try {
            // When this flag is false, the method returns before the list is even read.
            if (!Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Commands-Timer-Stop-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgTimerStopFile.getStringList("Command-Arg-Timer-Stop.Commands-Timer-Stop-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        // Only the first two spaces split the line, so everything after the
                        // number, including further colons and spaces, is kept as the command.
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // replace substitutes every occurrence, so a line that names the target twice gets
                // the name in both places.
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // The product is computed as long, so even a delay of 200000000 seconds
                // (4000000000 ticks) does not overflow int range before reaching the scheduler.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Leave-Player section of the start configuration with the usual target and
     * sender roles for the placeholders and executor prefixes.
     */
    public static void onPlayerQuitEventRunCommands(CommandSender sender, Player player) {
        try {
            // This section is stored under Command-Arg-Start, so it is toggled in the same
            // configuration object as the start-check list.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-Leave-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-Leave-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // 'player: ' selects the player argument. The sender can be reached only with
                    // 'player-initiator: ', and only when it is a Player.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // All lines are queued before the method returns; none runs during this call, even
                // with zero delay.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Leave-Sender section of the start configuration. Arguments and line syntax
     * match the Leave-Player method above; only the section read differs.
     */
    public static void onPlayerQuitEventSenderRunCommands(CommandSender sender, Player player) {
        try {
            // This flag is independent of Commands-Leave-Player.Enabled, so either leave list can
            // be active alone.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-Leave-Sender.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-Leave-Sender.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                // A line can select at most one executor. 'player: player-initiator: x' makes the
                // target perform 'player-initiator: x', because the second prefix stays in the
                // command text.
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                // The sender's name is substituted even when the sender is not a player.
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        // Console lines wait only for the outer delay; the extra runLater here
                        // adds 0 ticks.
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-End-Time section of the start configuration for the target and the sender,
     * using the same line format as the other two-player methods.
     */
    public static void SendMessageTaskRunCommands(CommandSender sender, Player player) {
        try {
            // The end-time list has its own Enabled key inside the start configuration.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-End-Time.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-End-Time.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    // Example: 'delay: 2 player-initiator: tp %target-player%' gives a delay of 2
                    // and the remainder 'player-initiator: tp %target-player%'. With target Steve,
                    // the initiator performs 'tp Steve' after 40 ticks.
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Each configured line yields one scheduled task, plus a second zero-tick task
                // when a console line fires.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Settings.Commands-Time-Out list of the verification configuration for a single
     * player. A line may carry a delay and a 'player: ' prefix, %player% is replaced by the
     * player's name, and anything else is dispatched by the console.
     */
    public static void CommandsTimeOut(Player player) {
        try {
            // Reads from the Settings section of the verification configuration, not from a
            // Command-Arg file.
            if (!Variables.verificationPlayersFile.getBoolean("Settings.Commands-Time-Out.Enabled")) return;
            List<String> PlayerCommandList = Variables.verificationPlayersFile.getStringList("Settings.Commands-Time-Out.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                // With no sender argument there is no initiator branch. A line starting with
                // 'player-initiator: ' is not recognised and reaches the console with that text
                // intact.
                final boolean executeAsTarget;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    commandLine = commandLine.substring(8).trim();
                } else {
                    executeAsTarget = false;
                }
                String playerNameTarget = player.getName();
                // Only %player% is substituted here; %target-player% and %initiator-player% stay
                // literal. For Steve, 'kick %player% timed out' becomes 'kick Steve timed out'.
                commandLine = commandLine.replace("%player%", playerNameTarget);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    // There are only two outcomes: the player performs the line, or the console
                    // dispatches it.
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Settings.Commands-Enter-Symbol list of the verification configuration, using the
     * single-player format of the time-out method: an optional delay, an optional 'player: '
     * prefix and %player% substitution.
     */
    public static void CommandsEnterSymbol(Player player) {
        try {
            // This flag lives under Settings in the verification configuration, next to the
            // time-out and start-check flags.
            if (!Variables.verificationPlayersFile.getBoolean("Settings.Commands-Enter-Symbol.Enabled")) return;
            List<String> PlayerCommandList = Variables.verificationPlayersFile.getStringList("Settings.Commands-Enter-Symbol.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    // 'delay: 4 player: spawn' splits into 'delay:', '4' and 'player: spawn', so
                    // the prefix test below runs on the remainder.
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    commandLine = commandLine.substring(8).trim();
                } else {
                    executeAsTarget = false;
                }
                String playerNameTarget = player.getName();
                // The name used is the one read just above, at scheduling time.
                commandLine = commandLine.replace("%player%", playerNameTarget);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // 'delay: 4' becomes 80 ticks here, and a line without a delay is queued at 0
                // ticks.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Settings.Commands-Start-Check list of the verification configuration for one
     * player. It is a different list from the Command-Arg-Start Commands-Start-Check list used by
     * the two-player start method, even though the key names match.
     */
    public static void CommandsStartCheck(Player player) {
        try {
            // Only the Settings path of the verification configuration is consulted; the start
            // configuration's flag of the same name has no effect here.
            if (!Variables.verificationPlayersFile.getBoolean("Settings.Commands-Start-Check.Enabled")) return;
            List<String> PlayerCommandList = Variables.verificationPlayersFile.getStringList("Settings.Commands-Start-Check.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    // 'player: ' is 8 characters long, so substring(8) leaves just the command.
                    commandLine = commandLine.substring(8).trim();
                } else {
                    executeAsTarget = false;
                }
                String playerNameTarget = player.getName();
                commandLine = commandLine.replace("%player%", playerNameTarget);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    // performCommand uses the player's own permissions, so a 'player: ' line can
                    // be refused where the console would have succeeded.
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Lines are queued independently, each with its own wait counted from this call.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Trigger-Chat-Messages.Commands list for a target player and a sender. Unlike most
     * methods here, there is no Enabled flag, so an empty list is the only way to switch it off.
     */
    public static void CommandsTriggerChatMessages(CommandSender sender, Player player) {
        try {
            List<String> PlayerCommandList = Variables.triggerChatMessagesFile.getStringList("Trigger-Chat-Messages.Commands");
            // This emptiness test is the only guard before the loop.
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    // Branches are tried in the order target, initiator, console; with a console
                    // sender, a 'player-initiator: ' line ends up in the console branch.
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Delays and executor selection work exactly as in the flag-gated methods above.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Check-Proximity.Commands list with three parties: player fills %target-player%,
     * sender fills %initiator-player% and player2 fills %player%. The prefixes map differently
     * from the rest of the class: 'player: ' runs as player2, 'player-target: ' as player and
     * 'player-initiator: ' as the sender. There is no Enabled flag.
     */
    public static void CheckProximityTaskRunCommands(CommandSender sender, Player player, Player player2) {
        try {
            List<String> PlayerCommandList = Variables.checkProximityFile.getStringList("Check-Proximity.Commands");
            // As in the chat-trigger method, an empty list is the only off switch.
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                // A third flag is needed because 'player: ' addresses player2 here rather than the
                // target.
                final boolean executeForPlayer2;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                    executeForPlayer2 = true;
                    // substring(7) cuts 'player:' and leaves the following space, which trim()
                    // removes, so 'player: kill' becomes 'kill' for player2.
                    commandLine = commandLine.substring(7).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    executeForPlayer2 = false;
                    commandLine = commandLine.substring(17).trim();
                } else if (commandLine.startsWith("player-target: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    executeForPlayer2 = false;
                    // substring(14) stops just before the space after 'player-target:', so trim()
                    // produces the bare command.
                    commandLine = commandLine.substring(14).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                    executeForPlayer2 = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                // player2's name is also read for every line, so all three names are fixed when
                // the line is queued.
                String playerNamePlayer2 = player2.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                // %player% is replaced last. '%target-player%' contains 'player%' but not
                // '%player%', so this call cannot match inside the longer tokens. With sender Alex
                // and player2 Bob, 'tp %initiator-player% %player%' becomes 'tp Alex Bob'.
                commandLine = commandLine.replace("%player%", playerNamePlayer2);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    // The executor order is target, initiator, player2, then console; for any
                    // line, at most one of the three flags is true.
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else if (executeForPlayer2 && player2 != null) {
                        // player2's command is bound to player2's own entity scheduler, separate
                        // from the target's.
                        Variables.getFoliaLib().getImpl().runAtEntity(player2, t -> player2.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Plugin-Disabled list of the start configuration immediately. No delay or
     * executor prefixes are parsed, only the two placeholders are replaced, and every line is
     * dispatched by the console before the method returns.
     */
    public static void CommandsPluginDisabled(CommandSender sender, Player player) {
        try {
            // Like the other start-configuration lists, this one needs its own Enabled key set.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-Plugin-Disabled.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-Plugin-Disabled.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                // Names are read per line. Any 'delay: ' or 'player: ' text at the start of a line
                // stays part of the command sent to the console.
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                // Bukkit.dispatchCommand runs on the calling thread, without FoliaLib, in list
                // order. An exception from any dispatch jumps to the catch and skips the rest.
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-KnockBack-Success section of the knock-back configuration with the usual
     * target and initiator handling. The failure method below reads the sibling section of the
     * same configuration.
     */
    public static void CommandsKnockBackSuccessRunCommands(CommandSender sender, Player player) {
        try {
            // The success list is switched by its own flag, independent of
            // Commands-KnockBack-Failure.
            if (!Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Commands-KnockBack-Success.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgKnockBackFile.getStringList("Command-Arg-KnockBack.Commands-KnockBack-Success.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        // trim() runs only when an executor prefix is cut, so a console line keeps
                        // whatever spacing follows the delay number.
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Each line's wait is its own delay times 20 ticks, counted from this call.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-KnockBack-Failure section of the knock-back configuration; only the key
     * path distinguishes it from the success method.
     */
    public static void CommandsKnockBackFailureRunCommands(CommandSender sender, Player player) {
        try {
            // A false flag here disables only the failure commands.
            if (!Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Commands-KnockBack-Failure.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgKnockBackFile.getStringList("Command-Arg-KnockBack.Commands-KnockBack-Failure.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    // As everywhere in this class, trim() removes the space left after cutting the
                    // initiator prefix.
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        // Performing the command through the sender's Player object, rather than
                        // the console, applies that player's permissions.
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-On-Spectator section of the spectator configuration for a target and the
     * sender, with the same delay, executor and placeholder rules as the knock-back methods.
     */
    public static void CommandOnSpectator(CommandSender sender, Player player) {
        try {
            // The same spectator configuration also feeds the Off-Spectator, Quit-Player and
            // Quit-Initiator lists in the following methods, each behind its own Enabled key.
            if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Commands-On-Spectator.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgSpecFile.getStringList("Command-Arg-Spec.Commands-On-Spectator.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    // Example: 'player: gamemode spectator' becomes 'gamemode spectator',
                    // performed by the target player under that player's permissions.
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Lines such as 'delay: 1 ...' and 'delay: 2 ...' become tasks queued 20 and 40
                // ticks after this call.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Off-Spectator section of the spectator configuration; parsing and dispatch
     * match the on-spectator method line for line.
     */
    public static void CommandOffSpectator(CommandSender sender, Player player) {
        try {
            // This flag is independent of the on-spectator one, so either list can be active
            // without the other.
            if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Commands-Off-Spectator.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgSpecFile.getStringList("Command-Arg-Spec.Commands-Off-Spectator.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    // The initiator cut leaves a leading space, which trim() discards before the
                    // names are substituted.
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        // A Player sender performs its line through its own entity scheduler,
                        // wherever the target happens to be.
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Quit-Player section of the spectator configuration for the target and the
     * sender.
     */
    public static void CommandsQuitPlayer(CommandSender sender, Player player) {
        try {
            if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Commands-Quit-Player.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgSpecFile.getStringList("Command-Arg-Spec.Commands-Quit-Player.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                // Target and initiator names are read for every line. A line without placeholders
                // is dispatched with its text unchanged, apart from prefix removal.
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // The task is queued even for a zero delay, so the commands run only after this
                // method has returned to its caller.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Quit-Initiator section of the spectator configuration, the counterpart of
     * the Quit-Player list, with the same two arguments.
     */
    public static void CommandsQuitInitiator(CommandSender sender, Player player) {
        try {
            if (!Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Commands-Quit-Initiator.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgSpecFile.getStringList("Command-Arg-Spec.Commands-Quit-Initiator.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    // As in Quit-Player, the initiator prefix is cut and trimmed before
                    // substitution.
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                // Every line passes through this runLater first; the executor is chosen only when
                // the task fires.
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }

    /**
     * Runs the Commands-Hits-ArmorStand-TargetPlayer section of the start configuration for a
     * player alone. The initiator is not passed in; it is looked up once per line from
     * ArmorStandManager.initiatorArmorStandTarget under the player's name.
     */
    public static void CommandsSmiteArmorStand(Player player) {
        try {
            // This flag sits beside the other start-configuration lists and gates only this one.
            if (!Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Commands-Hits-ArmorStand-TargetPlayer.Enabled")) return;
            List<String> PlayerCommandList = Variables.commandArgStartFile.getStringList("Command-Arg-Start.Commands-Hits-ArmorStand-TargetPlayer.Commands");
            if (PlayerCommandList.isEmpty() || (PlayerCommandList.size() == 1 && PlayerCommandList.get(0).trim().isEmpty())) return;
            for (String ListLoop : PlayerCommandList) {
                String commandLine = ListLoop;
                int delay = 0;
                if (commandLine.startsWith("delay: ")) {
                    String[] parts = commandLine.split(" ", 3);
                    if (parts.length == 3) {
                        delay = Integer.parseInt(parts[1]);
                        commandLine = parts[2];
                    }
                }
                final boolean executeAsTarget;
                final boolean executeAsInitiator;
                if (commandLine.startsWith("player: ")) {
                    executeAsTarget = true;
                    executeAsInitiator = false;
                    commandLine = commandLine.substring(8).trim();
                } else if (commandLine.startsWith("player-initiator: ")) {
                    executeAsTarget = false;
                    executeAsInitiator = true;
                    commandLine = commandLine.substring(17).trim();
                } else {
                    executeAsTarget = false;
                    executeAsInitiator = false;
                }
                // The lookup is keyed by the player's name, so an entry must exist under that
                // exact name when this method runs. The sender it returns supplies
                // %initiator-player% and the 'player-initiator: ' executor.
                CommandSender sender = ArmorStandManager.initiatorArmorStandTarget.get(player.getName());
                String playerNameTarget = player.getName();
                String playerNameInitiator = sender.getName();
                commandLine = commandLine.replace("%target-player%", playerNameTarget);
                commandLine = commandLine.replace("%initiator-player%", playerNameInitiator);
                final String finalCommandLine = commandLine;
                // sender is declared inside the loop and never reassigned, so the lambda can
                // capture it without a separate final copy.
                Runnable task = () -> {
                    if (executeAsTarget && player != null) {
                        Variables.getFoliaLib().getImpl().runAtEntity(player, t -> player.performCommand(finalCommandLine));
                    } else if (executeAsInitiator && sender instanceof Player) {
                        Player p = (Player) sender;
                        Variables.getFoliaLib().getImpl().runAtEntity(p, t -> p.performCommand(finalCommandLine));
                    } else {
                        Variables.getFoliaLib().getImpl().runLater(() -> Bukkit.dispatchCommand(Bukkit.getConsoleSender(), finalCommandLine), 0L);
                    }
                };
                Variables.getFoliaLib().getImpl().runLater(task, delay * 20L);
            }
        } catch (Throwable throwable) {
            // Logging uses the caller's class name, as in every other method of this class.
            LoggerUtility.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
        }
    }
}
