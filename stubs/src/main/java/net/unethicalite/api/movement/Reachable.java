// Stand-in for the scripting API's reachability: a walk around the scene's blocked tiles to a tile next to the target.
package net.unethicalite.api.movement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.runelite.api.NPC;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

public class Reachable {
    private static final int SCENE_RADIUS = 52;

    public static boolean isInteractable(TileObject object) {
        return isReachable(object.getWorldLocation());
    }

    public static boolean isInteractable(NPC npc) {
        return isReachable(npc.getWorldLocation());
    }

    private static boolean isReachable(WorldPoint target) {
        WorldPoint start = Players.getLocal().getWorldLocation();
        Set<WorldPoint> seen = new HashSet<>(List.of(start));
        Deque<WorldPoint> open = new ArrayDeque<>(seen);
        while (!open.isEmpty()) {
            WorldPoint tile = open.poll();
            if (tile.distanceTo(target) <= 1) {
                return true;
            }
            for (WorldPoint next : List.of(tile.dx(1), tile.dx(-1), tile.dy(1), tile.dy(-1))) {
                // Walls between tiles are ignored here, unlike the real API's collision data.
                if (next.distanceTo(start) < SCENE_RADIUS && !Static.getClient().blocked.contains(next) && seen.add(next)) {
                    open.add(next);
                }
            }
        }
        return false;
    }
}
