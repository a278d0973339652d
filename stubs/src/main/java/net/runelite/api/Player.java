// Stand-in for the game's local player: where it stands and what it does.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;

@Getter
@Setter
public class Player {
    private WorldPoint worldLocation = new WorldPoint(0, 0, 0);
    private int animation = -1;
    private boolean moving;

    public boolean isAnimating() {
        return animation != -1;
    }
}
