// Stand-in for a game object: one tile, drawn in a top-down view of its region at 8 pixels a tile.
package net.runelite.api;

import java.awt.Rectangle;
import java.awt.Shape;

import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;

public class GameObject extends TileObject {
    public GameObject(int id, String name, WorldPoint worldLocation, String... actions) {
        super(id, name, worldLocation, actions);
    }

    public WorldArea getWorldArea() {
        WorldPoint point = getWorldLocation();
        return new WorldArea(point.getX(), point.getY(), 1, 1, point.getPlane());
    }

    public Shape getConvexHull() {
        WorldPoint point = getWorldLocation();
        return new Rectangle((point.getX() & 63) * 8, (63 - (point.getY() & 63)) * 8, 8, 8);
    }
}
