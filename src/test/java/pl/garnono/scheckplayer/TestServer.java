package pl.garnono.scheckplayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;

import pl.garnono.scheckplayer.DifferentMethods.Variables;
import standin.Launcher;
import standin.StandInServer;

/** Starts the stand-in server with the plug-in from the test class path, as the server's start does. */
public final class TestServer {
    private TestServer() {
    }

    public static StandInServer start(String name, String... standInPlugins) throws Exception {
        deleteTree(new File("plugins"));
        StandInServer server = new StandInServer(name);
        for (String plugin : standInPlugins) {
            server.enableStandInPlugin(plugin, "1.0");
        }
        server.loadPlugin(null, TestServer.class.getClassLoader());
        StandInServer.drainOutput();
        return server;
    }

    /** Runs console lines as typed into the stand-in server and returns everything printed meanwhile. */
    public static String run(StandInServer server, String... lines) {
        for (String line : lines) {
            // Lines follow each other faster than the plug-in's 500 ms command cooldown (wall clock).
            Variables.cooldowns.clear();
            Launcher.handle(server, line);
        }
        return String.join("\n", StandInServer.drainOutput());
    }

    public static List<String> lines() { return StandInServer.drainOutput(); }

    /** Writes a plug-in file whole at once: the plug-in's file watcher must not read it half-written. */
    public static void write(Path file, String text) throws IOException {
        Files.move(Files.writeString(Path.of("edit.tmp"), text), file, StandardCopyOption.ATOMIC_MOVE);
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }
}
