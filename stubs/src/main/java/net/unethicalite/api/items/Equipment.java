// Stand-in for the scripting API's equipment queries.
package net.unethicalite.api.items;

import java.util.stream.IntStream;

import net.unethicalite.client.Static;

public class Equipment {
    public static boolean contains(int... ids) {
        return Static.getClient().equipment.stream().anyMatch(item -> IntStream.of(ids).anyMatch(id -> id == item.getId()));
    }
}
