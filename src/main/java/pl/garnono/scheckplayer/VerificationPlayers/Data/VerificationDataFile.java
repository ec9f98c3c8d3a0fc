/*
 * Works out where VerifiedPlayers.yml lives for the load, save and reset code, creating its
 * directory when it is missing. On every call it also stores the absolute path in
 * Variables.dataFile.
 */
package pl.garnono.scheckplayer.VerificationPlayers.Data;

import java.io.File;

import pl.garnono.scheckplayer.DifferentMethods.Variables;

public final class VerificationDataFile {

    private VerificationDataFile() {
    }

    public static File resolve() {
        File base;

        // If the full-path option is on but the path is blank, the plugin's Data folder is used
        // instead. A relative path resolves against the server's working directory, not against
        // the plugin folder.
        if (Variables.verificationPlayersFile.getBoolean("Settings.Path.Path-Full-Enabled")) {
            String configuredPath = Variables.verificationPlayersFile.getString("Settings.Path.Path-Full");
            if (configuredPath == null || configuredPath.trim().isEmpty()) {
                base = new File(Variables.getInstance().getDataFolder(), "Data");
            } else {
                base = new File(configuredPath); // przykłady: "Data" / "D:/Serwer/Data" / "/home/mc/Data"
            }
        } else {
            base = new File(Variables.getInstance().getDataFolder(), "Data"); // przykład: plugins/SCheckPlayer/Data
        }

        // The result of mkdirs is not checked, so if the directory cannot be created, the failure
        // shows up at the later read or write.
        if (!base.exists()) {
            base.mkdirs();
        }

        File dataFile = new File(base, "VerifiedPlayers.yml"); // przykład: .../Data/VerifiedPlayers.yml
        Variables.dataFile = dataFile.getAbsolutePath();
        return dataFile;
    }
}
