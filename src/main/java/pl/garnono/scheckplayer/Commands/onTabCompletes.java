/*
 * Supplies tab-completion suggestions for the registered commands, choosing a candidate list by
 * argument count and normalized subcommand. The first three arguments go through
 * CommandArgumentAliases so an alias selects the same branch as the canonical word, while
 * candidates are prefix-filtered against the raw typed text, ignoring case. Most branches also
 * require a permission and one or more enabled flags from config files held in Variables; when a
 * gate fails the else-if chain ends and an empty list is returned. Any throwable is logged and
 * turned into an empty list.
 */
package pl.garnono.scheckplayer.Commands;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

import pl.garnono.scheckplayer.DifferentMethods.CompletePlayers;
import pl.garnono.scheckplayer.DifferentMethods.CompleteReasonsSection;
import pl.garnono.scheckplayer.DifferentMethods.GetAllArgumentsArgs;
import pl.garnono.scheckplayer.DifferentMethods.GetAllArgumentsArgsOffline;
import pl.garnono.scheckplayer.DifferentMethods.GetAllArgumentsArgsTimer;
import pl.garnono.scheckplayer.DifferentMethods.GetAllArgumentsArgsTroll;
import pl.garnono.scheckplayer.DifferentMethods.GetAllArgumentsArgsTrollDropItemsArgs;
import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

public class onTabCompletes implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {

        try {
        List<String> completions = new ArrayList<>();
        // Missing arguments become "" so the equals checks below never see null; subSub and
        // secondSub are both normalized against sub because the sub-argument can sit in slot 1 or
        // slot 2, as in "troll <player> dropitems".
        String sub = args.length > 0 ? CommandArgumentAliases.normalizeMain(args[0]) : "";
        String subSub = args.length > 1 ? CommandArgumentAliases.normalizeSub(sub, args[1]) : "";
        String secondSub = args.length > 2 ? CommandArgumentAliases.normalizeSub(sub, args[2]) : "";

        // Handle tab completion for the command's arguments
        if (args.length == 1) {
            // Typing "T" becomes "t" and matches both "timer" and "troll" when the sender's list
            // and its aliases contain them.
            String input = args[0].toLowerCase();
            List<String> mainArgs = CommandArgumentAliases.expandMainArguments(GetAllArgumentsArgs.getAllArgumentsArgs(sender));
            for (String mainArg : mainArgs) {
                if (mainArg.toLowerCase().startsWith(input)) {
                    completions.add(mainArg);
                }
            }
            return completions;
        }

        // For timer the second slot is a sub-argument, not a player name.
        if (args.length == 2 && sub.equals("timer")) {
            String input = args[1].toLowerCase();
            List<String> timerArgs = CommandArgumentAliases.expandSubArguments("timer", GetAllArgumentsArgsTimer.getAllArgumentsArgsTimer(sender));
            for (String timerArg : timerArgs) {
                if (timerArg.toLowerCase().startsWith(input)) {
                    completions.add(timerArg);
                }
            }
            return completions;
        }

        // Suggests configured amounts after "timer add" only when the permission and both enabled
        // flags hold; otherwise the chain ends and the final empty list is returned.
        if (args.length == 3 && sub.equals("timer") && subSub.equals("add")) {
            if (sender.hasPermission("scheckplayer.timer.add") && Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Command-Arg-Timer-Add-Enabled") && Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Timer-Add-Values.Enabled")) {
                List<String> timerAddValues = Variables.commandArgTimerAddFile.getStringList("Command-Arg-Timer-Add.Timer-Add-Values.List");
                String input = args[2].toLowerCase();
                for (String addNumber : timerAddValues) {
                    if (addNumber.toLowerCase().startsWith(input)) {
                        completions.add(addNumber);
                    }
                }
                return completions;
            }
        } else if (args.length == 3 && sub.equals("timer") && subSub.equals("set")) {
            if (sender.hasPermission("scheckplayer.timer.set") && Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Command-Arg-Timer-Set-Enabled") && Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Timer-Set-Values.Enabled")) {
                List<String> timerSetValues = Variables.commandArgTimerSetFile.getStringList("Command-Arg-Timer-Set.Timer-Set-Values.List");
                String input = args[2].toLowerCase();
                for (String setNumber : timerSetValues) {
                    if (setNumber.toLowerCase().startsWith(input)) {
                        completions.add(setNumber);
                    }
                }
                return completions;
            }
        } else if (args.length == 3 && sub.equals("troll") && subSub.equals("dropitems")) {
            if (Variables.commandArgDropItemsFile.getBoolean("Command-Arg-Troll-DropItems.Command-Arg-Troll-DropItems-Enabled")) {
                String input = args[2].toLowerCase();
                List<String> dropItemsMode = GetAllArgumentsArgsTrollDropItemsArgs.getAllArgumentsArgsTrollDropItemsArgs(sender);
                for (String Mode : dropItemsMode) {
                    if (Mode.toLowerCase().startsWith(input)) {
                        completions.add(Mode);
                    }
                }
                return completions;
            }
        } else if (args.length == 4 && sub.equals("troll") && secondSub.equals("dropitems")) {
            if (Variables.commandArgDropItemsFile.getBoolean("Command-Arg-Troll-DropItems.Command-Arg-Troll-DropItems-Enabled")) {
                String input = args[3].toLowerCase();
                List<String> dropItemsMode = GetAllArgumentsArgsTrollDropItemsArgs.getAllArgumentsArgsTrollDropItemsArgs(sender);
                for (String Mode : dropItemsMode) {
                    if (Mode.toLowerCase().startsWith(input)) {
                        completions.add(Mode);
                    }
                }
                return completions;
            }
        } else if (args.length == 3 && sub.equals("troll")) {
            String input = args[2].toLowerCase();
            List<String> trollArgs = CommandArgumentAliases.expandSubArguments("troll", GetAllArgumentsArgsTroll.getAllArgumentsArgsTroll(sender));
            for (String trollArg : trollArgs) {
                if (trollArg.toLowerCase().startsWith(input)) {
                    completions.add(trollArg);
                }
            }
            return completions;
        } else if (args.length == 2 && sub.equals("troll")) {
            // Player names are offered only when at least one troll sub-argument is enabled for
            // this sender, so an empty troll menu gives no suggestions.
            if (sender.hasPermission("scheckplayer.troll") && GetAllArgumentsArgsTroll.hasAnyTrollSubArgEnabled(sender)) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("start")) {
            if (sender.hasPermission("scheckplayer.start") && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Start-Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("spec")) {
            if (sender.hasPermission("scheckplayer.spec") && Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Command-Arg-Spec-Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("knockback")) {
            if (sender.hasPermission("scheckplayer.knockback") && Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Command-Arg-KnockBack-Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("info")) {
            if (sender.hasPermission("scheckplayer.info") && Variables.commandArgInfoFile.getBoolean("Command-Arg-Info.Command-Arg-Info-Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("brand")) {
            if (sender.hasPermission("scheckplayer.brand") && Variables.commandArgBrandFile.getBoolean("Command-Arg-Brand.Command-Arg-Brand-Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("offline")) {
            // Unlike the player branches, no permission or flag is checked here; the candidates
            // come from GetAllArgumentsArgsOffline for this sender, expanded with offline aliases.
            String input = args[1].toLowerCase();
            List<String> offlineArgs = CommandArgumentAliases.expandSubArguments("offline", GetAllArgumentsArgsOffline.getAllArgumentsArgsOffline(sender));
            for (String offlineArg : offlineArgs) {
                if (offlineArg.toLowerCase().startsWith(input)) {
                    completions.add(offlineArg);
                }
            }
            return completions;
        } else if (args.length == 2 && sub.equals("afk")) {
            // Gated by the afkremoveclick permission and a flag kept in the start command's file.
            if (sender.hasPermission("scheckplayer.afkremoveclick") && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Add-Tab-Completion-Afk-Remove.Enabled")) {
                completions.addAll(CompletePlayers.completePlayers(sender, args, 1));
            }
        } else if (args.length == 3 && sub.equals("afk")) {
            if (sender.hasPermission("scheckplayer.afkremoveclick") && Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Add-Tab-Completion-Afk-Remove.Enabled")) {
                String input = args[2].toLowerCase();
                // The only third-slot candidate is "--remove" together with whatever aliases are
                // configured for it under afk.
                List<String> afkSubArgs = CommandArgumentAliases.expandSubArguments("afk", Collections.singletonList("--remove"));
                for (String afkArg : afkSubArgs) {
                    if (afkArg.toLowerCase().startsWith(input)) {
                        completions.add(afkArg);
                    }
                }
                return completions;
            }
        } else if (args.length == 2 && sub.equals("confirm")) {
            // Needs reasons to be enabled globally as well, since the candidates come from the
            // reasons section.
            if (sender.hasPermission("scheckplayer.confirm") && Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Command-Arg-Confirm-Enabled") && Variables.reasonsFile.getBoolean("Reasons-Enabled")) {
                completions.addAll(CompleteReasonsSection.completeReasonsSection(sender, args, 1));
            }
        } else if (args.length == 2 && sub.equals("list")) {
            if (sender.hasPermission("scheckplayer.list") && Variables.commandArgListFile.getBoolean("Command-Arg-List.Command-Arg-List-Enabled") && Variables.commandArgListFile.getBoolean("Command-Arg-List.List-Values.Enabled")) {
                // Candidates are the literal configured values, filtered by the typed prefix.
                List<String> listValues = Variables.commandArgListFile.getStringList("Command-Arg-List.List-Values.List");
                String input = args[1].toLowerCase();
                for (String listArg : listValues) {
                    if (listArg.toLowerCase().startsWith(input)) {
                        completions.add(listArg);
                    }
                }
                return completions;
            }
        }

        // Reached when no branch matched or a gate failed; an empty list, rather than null, gives
        // the client no suggestions instead of Bukkit's default player-name completion.
        return completions;
        } catch (Throwable throwable) {
            // Index 2 of the stack skips getStackTrace and onTabComplete, so the logged class is
            // the one that called onTabComplete.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), throwable);
            // Returning an empty list keeps a failure from propagating into the server's
            // completion handling.
            return Collections.emptyList();
        }
    }

}
