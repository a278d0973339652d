// Stand-in for a rectangle of tiles on one plane.
package net.runelite.api.coords;

import lombok.Value;

import net.runelite.api.Player;

@Value
public class WorldArea {
    int x;
    int y;
    int width;
    int height;
    int plane;

    public boolean contains(WorldPoint point) {
        return point.getPlane() == plane && point.getX() >= x && point.getX() < x + width
                && point.getY() >= y && point.getY() < y + height;
    }

    public boolean contains(Player player) {
        return contains(player.getWorldLocation());
    }

    // next to a side of the area, not on a corner
    public boolean isInMeleeDistance(WorldPoint point) {
        int dx = Math.max(Math.max(x - point.getX(), point.getX() - (x + width - 1)), 0);
        int dy = Math.max(Math.max(y - point.getY(), point.getY() - (y + height - 1)), 0);
        return point.getPlane() == plane && dx + dy == 1;
    }
}
