// Stand-in for a tile of the game world.
package net.runelite.api.coords;

import lombok.Value;

import net.runelite.api.Player;

@Value
public class WorldPoint {
    int x;
    int y;
    int plane;

    public int distanceTo(WorldPoint other) {
        if (other.plane != plane) {
            return Integer.MAX_VALUE;
        }
        return Math.max(Math.abs(other.x - x), Math.abs(other.y - y));
    }

    public int distanceTo(Player player) {
        return distanceTo(player.getWorldLocation());
    }

    public int getRegionID() {
        return (x >> 6) << 8 | y >> 6;
    }

    public WorldPoint dx(int d) {
        return new WorldPoint(x + d, y, plane);
    }

    public WorldPoint dy(int d) {
        return new WorldPoint(x, y + d, plane);
    }
}
