/*
 * Enum of essence pouches, each with a normal and a degraded item id and a capacity for each;
 * holding and degraded are mutable state on the shared constants, so they persist until reset.
 */
package gg.normetro.runecrafting.model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum Pouch {
    SMALL(5509, 5509, 3, 3),
    MEDIUM(5510, 5511, 6, 3),
    LARGE(5512, 5513, 9, 7),
    GIANT(5514, 5515, 12, 9),
    COLOSSAL(26784, 26786, 40, 35);

    @Getter
    private final int itemId;
    @Getter
    private final int degradedItemId;
    private final int capacity;
    private final int degradedCapacity;
    @Getter
    private int holding;
    @Getter
    private boolean degraded;

    /**
     * Gives null for an id that matches no pouch, as the essence id does.
     */
    public static Pouch forItem(int itemId) {
        for (Pouch pouch : values()) {
            if (pouch.itemId == itemId || pouch.degradedItemId == itemId) {
                return pouch;
            }
        }
        return null;
    }

    public void addHolding(int amount) {
        holding += amount;
    }

    public void degrade(boolean degraded) {
        this.degraded = degraded;
    }

    public int getHoldAmount() {
        return degraded ? degradedCapacity : capacity;
    }
}
