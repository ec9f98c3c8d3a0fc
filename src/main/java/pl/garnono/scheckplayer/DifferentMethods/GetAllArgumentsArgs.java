/*
 * Builds the list of top-level subcommand names that a command sender may use, such as for tab
 * completion. Each candidate name needs its matching permission plus a second condition. For most
 * names that condition is the enabled flag in that subcommand's config file. For timer, offline
 * and troll it is the boolean from the matching helper. Failed candidates become null and are
 * filtered out, so the result keeps the order written in the Stream.of call. The "afk" entry is
 * the exception: it uses the afkremoveclick permission and a flag in the start file.
 */
package pl.garnono.scheckplayer.DifferentMethods;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.command.CommandSender;

/**
 * Stateless holder for a single static method, so each call reads the current permissions and
 * config objects afresh.
 */
public class GetAllArgumentsArgs {
	
	// Zwraca argumenty komendy dostepne dla danego nadawcy
    public static List<String> getAllArgumentsArgs(CommandSender commandSender) {
    	// The three helper results are computed before the stream, so each helper runs once per
    	// call even when the sender lacks the timer, offline or troll permission.
    	boolean anyTimerSubArg = GetAllArgumentsArgsTimer.hasAnyTimerSubArgEnabled(commandSender);
    	boolean anyOfflineSubArg = GetAllArgumentsArgsOffline.hasAnyOfflineSubArgEnabled(commandSender);
    	boolean anyTrollSubArg = GetAllArgumentsArgsTroll.hasAnyTrollSubArgEnabled(commandSender);
    	
        // Permission is checked first, so a missing permission skips the config read. For example,
        // a sender with only the start and list permissions and both flags true gets [start,
        // list]. If the list flag is false, they get [start].
        return Stream.of(
        		// Permisja i status argumentu decyduja czy wpis trafil do listy
        		(commandSender.hasPermission("scheckplayer.start") && 
        				Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Command-Arg-Start-Enabled") ? "start" : null), 
        		(commandSender.hasPermission("scheckplayer.stop") && 
        				Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Command-Arg-Stop-Enabled") ? "stop" : null), 
        		(commandSender.hasPermission("scheckplayer.confess") && 
        				Variables.commandArgConfessFile.getBoolean("Command-Arg-Confess.Command-Arg-Confess-Enabled") ? "confess" : null),
        		(commandSender.hasPermission("scheckplayer.reload") && 
        				Variables.commandArgReloadFile.getBoolean("Command-Arg-Reload.Command-Arg-Reload-Enabled") ?  "reload" : null),
        		(commandSender.hasPermission("scheckplayer.list") && 
        				Variables.commandArgListFile.getBoolean("Command-Arg-List.Command-Arg-List-Enabled") ? "list" : null),
        		(commandSender.hasPermission("scheckplayer.confirm") && 
        				Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Command-Arg-Confirm-Enabled") ? "confirm" : null),
        		(commandSender.hasPermission("scheckplayer.stopall") && 
        				Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Command-Arg-StopAll-Enabled") ? "stopall" : null),
        		(commandSender.hasPermission("scheckplayer.timer") && 
        				anyTimerSubArg ? "timer" : null),
        		(commandSender.hasPermission("scheckplayer.version") && 
        				Variables.commandArgVersionFile.getBoolean("Command-Arg-Version.Command-Arg-Version-Enabled") ? "version" : null),
        		(commandSender.hasPermission("scheckplayer.offline") && 
        				anyOfflineSubArg ? "offline" : null),
        		(commandSender.hasPermission("scheckplayer.info") && 
        				Variables.commandArgInfoFile.getBoolean("Command-Arg-Info.Command-Arg-Info-Enabled") ? "info" : null),
        		(commandSender.hasPermission("scheckplayer.knockback") && 
        				Variables.commandArgKnockBackFile.getBoolean("Command-Arg-KnockBack.Command-Arg-KnockBack-Enabled") ? "knockback" : null),
        		(commandSender.hasPermission("scheckplayer.spec") && 
        				Variables.commandArgSpecFile.getBoolean("Command-Arg-Spec.Command-Arg-Spec-Enabled") ? "spec" : null),
        		(commandSender.hasPermission("scheckplayer.brand") && 
        				Variables.commandArgBrandFile.getBoolean("Command-Arg-Brand.Command-Arg-Brand-Enabled") ? "brand" : null),
        		(commandSender.hasPermission("scheckplayer.troll") && 
        				anyTrollSubArg ? "troll" : null),
        		(commandSender.hasPermission("scheckplayer.afkremoveclick") && 
        				Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Add-Tab-Completion-Afk-Remove.Enabled") ? "afk" : null)) 
        		// Null oznacza argument niedostepny i nie moze trafic do listy podpowiedzi
        		.filter(Objects::nonNull)
        		.collect(Collectors.toList());
    }
    
}
