// Stand-in for an object on a tile of the scene.
package net.runelite.api;

import java.util.Arrays;
import java.util.function.Predicate;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

@Getter
public abstract class TileObject {
    private final int id;
    private final String name;
    private final WorldPoint worldLocation;
    private final String[] actions;
    @Setter
    private int actualId;

    protected TileObject(int id, String name, WorldPoint worldLocation, String... actions) {
        this.id = id;
        this.name = name;
        this.worldLocation = worldLocation;
        this.actions = actions;
        this.actualId = id;
    }

    public int distanceTo(Player player) {
        return distanceTo(player.getWorldLocation());
    }

    public int distanceTo(WorldPoint point) {
        return worldLocation.distanceTo(point);
    }

    public boolean hasAction(Predicate<String> filter) {
        return Arrays.stream(actions).anyMatch(filter);
    }

    /**
     * Only logs the call to the stub client; a real object interaction sends a game action.
     */
    public void interact(String action) {
        Static.getClient().log("interact " + this + ": " + action);
    }

    @Override
    public String toString() {
        return name + " " + id;
    }
}
