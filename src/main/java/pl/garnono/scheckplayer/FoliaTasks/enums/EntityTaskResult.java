package pl.garnono.scheckplayer.FoliaTasks.enums;

/**
 * Outcome of a task scheduled on an entity: it ran, or the entity was gone and the fallback ran.
 */
public enum EntityTaskResult {
    SUCCESS,
    ENTITY_RETIRED
}
