package pl.garnono.scheckplayer.FoliaTasks.enums;

/**
 * Which scheduler family the server offers.
 */
public enum ImplementationType {
    FOLIA,
    BUKKIT
}
