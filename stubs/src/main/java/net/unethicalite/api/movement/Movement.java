// Stand-in for the scripting API's movement: a walk order sets the destination; the game moves the player.
package net.unethicalite.api.movement;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.client.Static;

public class Movement {
    public static WorldPoint getDestination() {
        return Static.getClient().destination;
    }

    public static boolean isWalking() {
        return Players.getLocal().isMoving();
    }

    public static boolean shouldWalk() {
        return !isWalking();
    }

    public static void walkTo(WorldPoint point) {
        Static.getClient().destination = point;
        Static.getClient().log("walk to " + point);
    }

    public static void walkTo(TileObject object) {
        walkTo(object.getWorldLocation());
    }
}
