// Stand-in for the scripting API's inventory queries: 28 slots, one item a slot, in slot order.
package net.unethicalite.api.items;

import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import net.runelite.api.Item;
import net.unethicalite.client.Static;

public class Inventory {
    private static final int SIZE = 28;

    public static boolean contains(int... ids) {
        return getFirst(ids) != null;
    }

    public static boolean contains(Predicate<Item> filter) {
        return getFirst(filter) != null;
    }

    public static Item getFirst(int... ids) {
        return getFirst(item -> IntStream.of(ids).anyMatch(id -> id == item.getId()));
    }

    public static Item getFirst(Predicate<Item> filter) {
        return Static.getClient().inventory.stream().filter(filter).findFirst().orElse(null);
    }

    public static List<Item> getAll(int... ids) {
        return getAll(item -> IntStream.of(ids).anyMatch(id -> id == item.getId()));
    }

    public static List<Item> getAll(Predicate<Item> filter) {
        return Static.getClient().inventory.stream().filter(filter).collect(Collectors.toList());
    }

    public static int getCount(int... ids) {
        return getCount(false, ids);
    }

    // stacks: count the items in each stack, else one a slot
    public static int getCount(boolean stacks, int... ids) {
        return getAll(ids).stream().mapToInt(item -> stacks ? item.getQuantity() : 1).sum();
    }

    public static int getFreeSlots() {
        return SIZE - Static.getClient().inventory.size();
    }

    public static boolean isFull() {
        return getFreeSlots() == 0;
    }
}
