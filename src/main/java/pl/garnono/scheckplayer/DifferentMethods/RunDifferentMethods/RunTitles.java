/*
 * Builds and sends the on-screen titles shown for the plugin's check commands, timer events,
 * verification prompts and chat trigger words. Each method first reads an Enabled flag from one of
 * the configuration objects held as static fields on Variables. It then takes message text from
 * static fields of LoadMessages, passes it through ColorsUtils.c, substitutes placeholders such as
 * %initiator-player% and %target-player%, and calls Player.sendTitle with fade-in, stay and
 * fade-out times read from the same configuration section. Most methods send up to two titles: one
 * to the checked target, and one to the initiator, which is sent only when the command sender is a
 * Player. No method returns a value or rethrows; every failure is caught as a Throwable and handed
 * to LoggerUtils.loggerUtility with the caller's class name.
 */
package pl.garnono.scheckplayer.DifferentMethods.RunDifferentMethods;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import pl.garnono.scheckplayer.Files.LoadMessages;
import pl.garnono.scheckplayer.Utils.ColorsUtils;
import pl.garnono.scheckplayer.Utils.LoggerUtils;

/**
 * Has only static methods and no fields, so it keeps no state between calls. Flags, timings and
 * message text are read fresh from Variables and LoadMessages on every call, so a reloaded value
 * there applies to the next title sent.
 */
public class RunTitles {

    /**
     * Sends the confess titles: a fixed one to the target and a personalised one to the initiator,
     * each gated by its own flag under Command-Arg-Confess.
     */
    public static void CommandConfessRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            // Bukkit's getBoolean returns false when the path is absent and no default is set, so
            // a missing key switches this title off rather than failing.
            if (Variables.commandArgConfessFile.getBoolean("Command-Arg-Confess.Title-Confess-Check-Target.Enabled")) {
                // Unlike the other target titles, this one gets no placeholder substitution, so
                // any %initiator-player% in the confess target text is shown literally. sendTitle
                // takes the three times in server ticks: with 10, 70 and 20 the title fades in
                // over 0.5 s, stays 3.5 s and fades out over 1 s, and a missing integer key reads
                // as 0.
                targetPlayer.sendTitle(ColorsUtils.c(LoadMessages.TitleTextConfess), ColorsUtils.c(LoadMessages.SubtitleTextConfess), Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Target.Fade-In-Time"), Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Target.Stay-Time"), Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Target.Fade-Out-Time"));
            }
            if (Variables.commandArgConfessFile.getBoolean("Command-Arg-Confess.Title-Confess-Check-Initiator.Enabled")) {
                // The colour step runs before substitution, so player names inserted afterwards
                // are never passed through ColorsUtils.c.
                String title = ColorsUtils.c(LoadMessages.TitleTextConfessInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextConfessInitiator);
                // Initiator first, then target: a template "%initiator-player% checks
                // %target-player%" with sender "Mod" and target "Guest" becomes "Mod checks
                // %target-player%" here and "Mod checks Guest" two lines later. String.replace
                // changes every occurrence, not just the first.
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // Titles can only be shown to players, so a console or command-block sender gets
                // no initiator title. The strings above are still built, and their failures are
                // still caught, even when nothing is sent.
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Initiator.Fade-In-Time"), Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Initiator.Stay-Time"), Variables.commandArgConfessFile.getInt("Command-Arg-Confess.Title-Confess-Check-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Frame 0 of getStackTrace is getStackTrace itself and frame 1 is this method, so
            // frame 2 names the class that called it. Catching Throwable also swallows a
            // NullPointerException from a null sender or target, so callers never see an exception
            // from here.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the confirm titles. In the target title only %initiator-player% is replaced, and it is
     * filled with the sender's name. The initiator title fills both placeholders from the
     * sender and the target.
     */
    public static void CommandConfirmRunTitle(CommandSender sender, Player targetPlayer) {
        // Same two-flag layout as the confess method, driven by the Command-Arg-Confirm section of
        // commandArgConfirmFile.
        try {
            if (Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Title-Confirm-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextConfirm);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextConfirm);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                // The target's own name is never substituted, so %target-player% in the confirm
                // target text stays literal.
                targetPlayer.sendTitle(new_title, new_subtitle, Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Target.Fade-In-Time"), Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Target.Stay-Time"), Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Target.Fade-Out-Time"));
            }
            // Checked independently of the target flag, so either title can be enabled alone, and
            // the initiator still gets its title when the target one is off.
            if (Variables.commandArgConfirmFile.getBoolean("Command-Arg-Confirm.Title-Confirm-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextConfirmInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextConfirmInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                // When the sender is the console, its name was still substituted into the target
                // title above; only this initiator title is skipped.
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Initiator.Fade-In-Time"), Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Initiator.Stay-Time"), Variables.commandArgConfirmFile.getInt("Command-Arg-Confirm.Title-Confirm-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Logs under the calling class, not RunTitles, so log lines point back to the command
            // that triggered the title.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for starting a check. Both the target title and the initiator title fill
     * %initiator-player% and then %target-player%, using keys under
     * Command-Arg-Start.Title-Start-Check-*.
     */
    public static void CommandStartRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            // The other settings in commandArgStartFile also drive the timer-end and move-player
            // titles further down. Editing that file therefore affects three methods.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Title-Start-Check-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextStart);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextStart);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // The target always receives this title when the flag is on; no instanceof check
                // is needed because targetPlayer is already typed as Player.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Target.Fade-In-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Target.Stay-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Target.Fade-Out-Time"));
            }
            // The initiator title uses its own Fade-In, Stay and Fade-Out keys, so its timing can
            // differ from the target's.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Title-Start-Check-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextStartInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextStartInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Initiator.Fade-In-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Initiator.Stay-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Start-Check-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Any exception, including a ClassCastException or a configuration read failure, ends
            // both titles at once. If the target title throws, the initiator title is not
            // attempted.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for stopping a check on one player. It follows the start method step for
     * step, with keys under Command-Arg-Stop.Title-Stop-Check-*.
     */
    public static void CommandStopRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            if (Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Title-Stop-Check-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextStop);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextStop);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // The replacement order matters only when a template contains both placeholders.
                // Each one is replaced independently, so a template with neither is sent
                // unchanged.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Target.Fade-In-Time"), Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Target.Stay-Time"), Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Target.Fade-Out-Time"));
            }
            // The sender's name is read twice per title, once for the title and once for the
            // subtitle; both copies see the same CommandSender.
            if (Variables.commandArgStopFile.getBoolean("Command-Arg-Stop.Title-Stop-Check-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextStopInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextStopInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Initiator.Fade-In-Time"), Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Initiator.Stay-Time"), Variables.commandArgStopFile.getInt("Command-Arg-Stop.Title-Stop-Check-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // The stack index 2 assumes this method is called directly; called through an extra
            // helper, frame 2 would name that helper's class instead.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for stopping every running check. The target title names only the
     * initiator, while the initiator title reports a count instead of any player name.
     */
    public static void CommandStopAllRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            // The key path here is Title-StopAll-Target, without the "-Check" segment used by the
            // single-stop keys, so configuration must use this exact name.
            if (Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Title-StopAll-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextStopAll);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextStopAll);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                // %target-player% is not replaced, so a target template using it shows the
                // placeholder text.
                targetPlayer.sendTitle(new_title, new_subtitle, Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Target.Fade-In-Time"), Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Target.Stay-Time"), Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Target.Fade-Out-Time"));
            }
            if (Variables.commandArgStopAllFile.getBoolean("Command-Arg-StopAll.Title-StopAll-Initiator.Enabled")) {
                // Same as colouring inline: the raw LoadMessages text is coloured before %amount%
                // is substituted.
                String title = LoadMessages.TitleTextStopAllInitiator;
                title = ColorsUtils.c(title);
                String subtitle = LoadMessages.SubtitleTextStopAllInitiator;
                subtitle = ColorsUtils.c(subtitle);
                // Reads Variables.stoppedCount at this moment, so the caller must update that
                // count before calling; with stoppedCount 3, "Stopped %amount% checks" becomes
                // "Stopped 3 checks". Neither player name is substituted in the initiator title.
                String new_title1 = title.replace("%amount%", String.valueOf(Variables.stoppedCount));
                String new_subtitle1 = subtitle.replace("%amount%", String.valueOf(Variables.stoppedCount));
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(new_title1, new_subtitle1, Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Initiator.Fade-In-Time"), Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Initiator.Stay-Time"), Variables.commandArgStopAllFile.getInt("Command-Arg-StopAll.Title-StopAll-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // A failure in the target title, such as a null targetPlayer, also suppresses the
            // count title, because both share this single try block.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for adding time to a check timer, read from the Command-Arg-Timer-Add
     * section of commandArgTimerAddFile. Only the two player names are substituted, so the amount
     * of time added does not appear unless the template text itself contains it.
     */
    public static void CommandTimerAddRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            if (Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Title-Timer-Add-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerAddTarget);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerAddTarget);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // The target title uses the TimerAddTarget message pair, which is distinct from
                // the initiator pair below.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Target.Fade-In-Time"), Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Target.Stay-Time"), Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Target.Fade-Out-Time"));
            }
            // Each flag is read with a full path string; a typo in the YAML key reads as false and
            // silently disables the title.
            if (Variables.commandArgTimerAddFile.getBoolean("Command-Arg-Timer-Add.Title-Timer-Add-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerAddInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerAddInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Initiator.Fade-In-Time"), Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Initiator.Stay-Time"), Variables.commandArgTimerAddFile.getInt("Command-Arg-Timer-Add.Title-Timer-Add-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Nothing is returned, so callers cannot tell whether a title was sent, skipped by a
            // flag, or failed.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for setting a check timer, using the Command-Arg-Timer-Set section. The
     * logic matches the timer-add method, with different message fields and keys.
     */
    public static void CommandTimerSetRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            if (Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Title-Timer-Set-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerSetTarget);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerSetTarget);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // Stay time comes from configuration; a value of 0 read from a missing key leaves
                // the title on screen only for its fade periods.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Target.Fade-In-Time"), Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Target.Stay-Time"), Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Target.Fade-Out-Time"));
            }
            // The initiator title is assembled even for a console sender, and then dropped by the
            // instanceof check below.
            if (Variables.commandArgTimerSetFile.getBoolean("Command-Arg-Timer-Set.Title-Timer-Set-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerSetInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerSetInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Initiator.Fade-In-Time"), Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Initiator.Stay-Time"), Variables.commandArgTimerSetFile.getInt("Command-Arg-Timer-Set.Title-Timer-Set-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Catching Throwable includes Errors as well as exceptions, so every failure inside
            // the block is logged here instead of reaching the caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for resuming a paused check timer, using the Command-Arg-Timer-Continue
     * section. Both titles fill the initiator name first and then the target name.
     */
    public static void CommandTimerContinueRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            if (Variables.commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Title-Timer-Continue-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerContinue);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerContinue);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // The target message pair here is TitleTextTimerContinue and
                // SubtitleTextTimerContinue, without a "Target" suffix, unlike the add and set
                // variants.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Target.Fade-In-Time"), Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Target.Stay-Time"), Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Target.Fade-Out-Time"));
            }
            // Target and initiator titles are independent, so a server can notify only the
            // initiator by disabling the target flag.
            if (Variables.commandArgTimerContinueFile.getBoolean("Command-Arg-Timer-Continue.Title-Timer-Continue-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerContinueInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerContinueInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Initiator.Fade-In-Time"), Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Initiator.Stay-Time"), Variables.commandArgTimerContinueFile.getInt("Command-Arg-Timer-Continue.Title-Timer-Continue-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Logging uses the caller's class name, so timer-continue failures are reported under
            // the command handler that invoked this method.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for stopping a check timer, from the Command-Arg-Timer-Stop section. It has
     * the same two-title shape as the other timer methods.
     */
    public static void CommandTimerStopRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Title-Timer-Stop-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerStop);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerStop);
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                // Fade-in, stay and fade-out are read as three separate getInt calls on each send;
                // nothing is cached between calls.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Target.Fade-In-Time"), Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Target.Stay-Time"), Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Target.Fade-Out-Time"));
            }
            // The initiator title substitutes both names, so the initiator can be told which
            // target's timer was stopped.
            if (Variables.commandArgTimerStopFile.getBoolean("Command-Arg-Timer-Stop.Title-Timer-Stop-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerStopInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerStopInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Initiator.Fade-In-Time"), Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Initiator.Stay-Time"), Variables.commandArgTimerStopFile.getInt("Command-Arg-Timer-Stop.Title-Timer-Stop-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Ends the method silently after logging; no fallback chat message is sent when a
            // title fails.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends the titles for a check timer running out. The settings are read from
     * commandArgStartFile under Command-Arg-Start.Title-Timer-End-*, not from a separate timer
     * file.
     */
    public static void TimerEndRunTitle(CommandSender sender, Player targetPlayer) {
        try {
            // Because these keys live in the start section, timer-end titles are switched on and
            // off in the same file as the start-check titles.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Title-Timer-End-Target.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerEndTarget);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerEndTarget);
                // The sender passed here supplies %initiator-player%, so callers must pass the
                // original initiator to get the right name into the title.
                String new_title = title.replace("%initiator-player%", sender.getName());
                String new_subtitle = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle.replace("%target-player%", targetPlayer.getName());
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Target.Fade-In-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Target.Stay-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Target.Fade-Out-Time"));
            }
            // If the initiator is no longer a Player-typed sender, the second title is skipped
            // even when this flag is on.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Title-Timer-End-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTextTimerEndInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubtitleTextTimerEndInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Initiator.Fade-In-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Initiator.Stay-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Timer-End-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Any failure here, such as a null sender when the timer ends, is logged rather than
            // thrown back to the timer's caller.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Shows a single verification time-out title to one player. Text is coloured but has no
     * placeholders, and all settings come from Settings.Title-Time-Out in verificationPlayersFile.
     */
    public static void TitleTimeOut(Player player) {
        try {
            if (Variables.verificationPlayersFile.getBoolean("Settings.Title-Time-Out.Enabled")) {
                // Title and subtitle are coloured independently; each of the three timing keys is
                // read separately, with 0 for any that is missing.
                player.sendTitle(ColorsUtils.c(LoadMessages.TitleTimeOut), ColorsUtils.c(LoadMessages.SubTitleTimeOut), Variables.verificationPlayersFile.getInt("Settings.Title-Time-Out.Fade-In-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Time-Out.Stay-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Time-Out.Fade-Out-Time"));
            }
        } catch (Throwable e) {
            // With a single player argument there is no initiator, so only this player's title can
            // fail and be logged.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Shows the start-of-check title to the player being verified, controlled by
     * Settings.Title-Start-Check. The text is sent after colouring, without substitution.
     */
    public static void TitleStartCheck(Player player) {
        try {
            if (Variables.verificationPlayersFile.getBoolean("Settings.Title-Start-Check.Enabled")) {
                // This title is separate from the Command-Arg-Start target title; the two are
                // enabled by different flags in different files.
                player.sendTitle(ColorsUtils.c(LoadMessages.TitleStartCheck), ColorsUtils.c(LoadMessages.SubTitleStartCheck), Variables.verificationPlayersFile.getInt("Settings.Title-Start-Check.Fade-In-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Start-Check.Stay-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Start-Check.Fade-Out-Time"));
            }
        } catch (Throwable e) {
            // Logged under the caller's class like every other method in the class.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Shows the title prompting the player to enter a symbol, controlled by
     * Settings.Title-Enter-Symbol in verificationPlayersFile. It takes no sender, so the text
     * cannot name the initiator.
     */
    public static void TitleEnterSymbol(Player player) {
        try {
            if (Variables.verificationPlayersFile.getBoolean("Settings.Title-Enter-Symbol.Enabled")) {
                // The message pair comes from LoadMessages.TitleEnterSymbol and
                // SubTitleEnterSymbol; any placeholder in them is sent as plain text.
                player.sendTitle(ColorsUtils.c(LoadMessages.TitleEnterSymbol), ColorsUtils.c(LoadMessages.SubTitleEnterSymbol), Variables.verificationPlayersFile.getInt("Settings.Title-Enter-Symbol.Fade-In-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Enter-Symbol.Stay-Time"), Variables.verificationPlayersFile.getInt("Settings.Title-Enter-Symbol.Fade-Out-Time"));
            }
        } catch (Throwable e) {
            // A failure here affects only this prompt, because each method has its own try block.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }

    /**
     * Sends one title to the target only, controlled by Command-Arg-Start.Title-Move-Player. The
     * initiator gets no title from this method even when the sender is a Player.
     */
    public static void TitleMovePlayer(CommandSender sender, Player targetPlayer) {
        try {
            // This shares commandArgStartFile with the start-check and timer-end titles, under its
            // own Title-Move-Player subsection.
            if (Variables.commandArgStartFile.getBoolean("Command-Arg-Start.Title-Move-Player.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleMovePlayer);
                String subtitle = ColorsUtils.c(LoadMessages.SubTitleMovePlayer);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String result_title = new_title1.replace("%target-player%", targetPlayer.getName());
                String result_subtitle = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                // Both names are substituted before sending, initiator first, so the target can be
                // told who started the check.
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Move-Player.Fade-In-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Move-Player.Stay-Time"), Variables.commandArgStartFile.getInt("Command-Arg-Start.Title-Move-Player.Fade-Out-Time"));
            }
        } catch (Throwable e) {
            // Errors from the single send are logged with the caller's class name and not
            // rethrown.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }


    /**
     * Sends the titles for detected chat trigger words. triggerWords fills a third placeholder,
     * %trigger-words%, in both titles, and the settings come from the Trigger-Chat-Messages
     * section of triggerChatMessagesFile.
     */
    public static void TitleTriggerWords(CommandSender sender, Player targetPlayer, String triggerWords) {
        try {
            // The player title goes to targetPlayer under the Title-Trigger-Words-Player key, not
            // a "Target" key as in the command sections.
            if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Title-Trigger-Words-Player.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTriggerWordsPlayer);
                String subtitle = ColorsUtils.c(LoadMessages.SubTitleTriggerWordsPlayer);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String new_title2 = new_title1.replace("%target-player%", targetPlayer.getName());
                String new_subtitle2 = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                // %trigger-words% is replaced last, so any placeholder text inside triggerWords
                // stays as typed: with "%target-player%" as the words, the title shows that text
                // instead of a name. A null triggerWords makes String.replace throw, which the
                // catch below logs.
                String result_title = new_title2.replace("%trigger-words%", triggerWords);
                String result_subtitle = new_subtitle2.replace("%trigger-words%", triggerWords);
                targetPlayer.sendTitle(result_title, result_subtitle, Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Player.Fade-In-Time"), Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Player.Stay-Time"), Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Player.Fade-Out-Time"));
            }
            // The initiator title repeats the same three substitutions in the same order, so both
            // titles show identical names and words.
            if (Variables.triggerChatMessagesFile.getBoolean("Trigger-Chat-Messages.Title-Trigger-Words-Initiator.Enabled")) {
                String title = ColorsUtils.c(LoadMessages.TitleTriggerWordsInitiator);
                String subtitle = ColorsUtils.c(LoadMessages.SubTitleTriggerWordsInitiator);
                String new_title1 = title.replace("%initiator-player%", sender.getName());
                String new_subtitle1 = subtitle.replace("%initiator-player%", sender.getName());
                String new_title2 = new_title1.replace("%target-player%", targetPlayer.getName());
                String new_subtitle2 = new_subtitle1.replace("%target-player%", targetPlayer.getName());
                String result_title = new_title2.replace("%trigger-words%", triggerWords);
                String result_subtitle = new_subtitle2.replace("%trigger-words%", triggerWords);
                // As in the other methods, a console sender still has its name substituted into
                // both titles, but only a Player sender is sent this one.
                if (sender instanceof Player) {
                    ((Player) sender).sendTitle(result_title, result_subtitle, Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Initiator.Fade-In-Time"), Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Initiator.Stay-Time"), Variables.triggerChatMessagesFile.getInt("Trigger-Chat-Messages.Title-Trigger-Words-Initiator.Fade-Out-Time"));
                }
            }
        } catch (Throwable e) {
            // Failures in either trigger-word title end the method here; whichever title was
            // already sent stays shown.
            LoggerUtils.loggerUtility(Thread.currentThread().getStackTrace()[2].getClassName(), e);
        }
    }
}
