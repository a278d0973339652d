// Stand-in for the scripting API's object queries: the objects of the stand-in scene, nearest first.
package net.unethicalite.api.entities;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class TileObjects {
    public static TileObject getNearest(int... ids) {
        return getNearest(Players.getLocal().getWorldLocation(), ids);
    }

    public static TileObject getNearest(String... names) {
        return getNearest(object -> Arrays.asList(names).contains(object.getName()));
    }

    public static TileObject getNearest(Predicate<TileObject> filter) {
        return nearest(Players.getLocal().getWorldLocation(), filter);
    }

    public static TileObject getNearest(WorldPoint point, int... ids) {
        return nearest(point, object -> IntStream.of(ids).anyMatch(id -> id == object.getId()));
    }

    public static List<TileObject> getAll(Predicate<TileObject> filter) {
        return Static.getClient().objects.stream().filter(filter).collect(Collectors.toList());
    }

    private static TileObject nearest(WorldPoint point, Predicate<TileObject> filter) {
        return getAll(filter).stream().min(Comparator.comparingInt(object -> object.distanceTo(point))).orElse(null);
    }
}
