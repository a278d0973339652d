// Stand-in for a game NPC as the scene shows it.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
@RequiredArgsConstructor
public class NPC {
    private final int id;
    private final String name;
    private final WorldPoint worldLocation;
    @Setter
    private int healthRatio = -1;

    /**
     * Only logs here; the real call acts in game.
     */
    public void interact(String action) {
        Static.getClient().log("interact " + this + ": " + action);
    }

    @Override
    public String toString() {
        return name + " " + id;
    }
}
