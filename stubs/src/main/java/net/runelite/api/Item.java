// Stand-in for an inventory or equipment item.
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import net.unethicalite.client.Static;

@Getter
@RequiredArgsConstructor
public class Item {
    private final int id;
    private final int quantity;
    private final String name;

    /**
     * Only logs here; the real call acts in game.
     */
    public void interact(String action) {
        Static.getClient().log("interact " + this + ": " + action);
    }

    public void useOn(Item target) {
        Static.getClient().log("use " + this + " on " + target);
    }

    @Override
    public String toString() {
        return name + " " + id;
    }
}
