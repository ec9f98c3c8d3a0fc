// Stand-in of the Bukkit/Paper server API (no registry serves it): only what the plug-in and bStats call.
package org.bukkit.boss;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

import standin.StandInServer;

public class BossBar {
    private String title;
    private BarColor color;
    private BarStyle style;
    private double progress = 1.0;
    private boolean visible = true;
    private final List<Player> players = new ArrayList<>();

    public BossBar(String title, BarColor color, BarStyle style) {
        this.title = title;
        this.color = color;
        this.style = style;
    }

    private void show(String what) {
        for (Player p : players) {
            StandInServer.print(p.getName() + " boss bar", what);
        }
    }

    public String getTitle() { return title; }

    public void setTitle(String title) {
        this.title = title;
        show(title + " (" + Math.round(progress * 100) + "%)");
    }

    public double getProgress() { return progress; }

    /**
     * Progress, color, style and visibility are only stored here and shown to nobody, and a hidden
     * bar still prints title changes; Bukkit sends such changes to the bar's players and shows a
     * hidden bar to none.
     */
    public void setProgress(double progress) {
        if (progress < 0 || progress > 1) {
            throw new IllegalArgumentException("Progress must be between 0.0 and 1.0 (" + progress + ")");
        }
        this.progress = progress;
    }

    public BarColor getColor() { return color; }

    public void setColor(BarColor color) { this.color = color; }

    public BarStyle getStyle() { return style; }

    public void setStyle(BarStyle style) { this.style = style; }

    public void addPlayer(Player player) {
        if (!players.contains(player)) {
            players.add(player);
            StandInServer.print(player.getName() + " boss bar", "shown: " + title + " [" + color + ", " + style + "]");
        }
    }

    public void removePlayer(Player player) {
        if (players.remove(player)) {
            StandInServer.print(player.getName() + " boss bar", "removed: " + title);
        }
    }

    public void removeAll() {
        for (Player p : new ArrayList<>(players)) {
            removePlayer(p);
        }
    }

    public List<Player> getPlayers() { return new ArrayList<>(players); }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean visible) { this.visible = visible; }
}
