// Stand-in for the scripting API's NPC queries: the nearest NPC of the stand-in scene.
package net.unethicalite.api.entities;

import java.util.Comparator;
import java.util.function.Predicate;
import java.util.stream.IntStream;

import net.runelite.api.NPC;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.client.Static;

public class NPCs {
    public static NPC getNearest(int... ids) {
        return getNearest(Players.getLocal().getWorldLocation(), npc -> IntStream.of(ids).anyMatch(id -> id == npc.getId()));
    }

    public static NPC getNearest(WorldPoint point, Predicate<NPC> filter) {
        return Static.getClient().npcs.stream().filter(filter)
                .min(Comparator.comparingInt(npc -> npc.getWorldLocation().distanceTo(point))).orElse(null);
    }
}
