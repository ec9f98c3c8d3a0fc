// Stand-in of WorldGuard 7's StateFlag (no registry serves WorldGuard): a flag that is allowed or denied.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State {
        ALLOW,
        DENY
    }

    public StateFlag(String name) {
        super(name);
    }
}
