// Stand-in for the scripting API's long-distance walker.
package net.unethicalite.api.movement.pathfinder;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.movement.Movement;

public class Walker {
    /**
     * No path is planned here, unlike the real walker.
     */
    public static void walkTo(WorldPoint point) {
        Movement.walkTo(point);
    }
}
