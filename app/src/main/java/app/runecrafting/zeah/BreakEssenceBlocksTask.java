/*
 * Uses items with id constants[2] on the first inventory item with id constants[4], at most eight
 * per run. It acts only while the injected runecrafter is active and RunecraftHelper's stored
 * level is below its getRemainingLevel value. It returns true only when it used at least one item.
 */
package app.runecrafting.zeah;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.util.List;

import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Breaking Essence Blocks")
public class BreakEssenceBlocksTask extends Task {
    private static final int maxItems;
private static int[] constants;
    private final SquireZeahRunecrafter runecrafter;
    private final RunecraftHelper runecraftHelper;

    static {
        initIntConstants();
// Assigned after initIntConstants because it reads constants[3], which is 8.
maxItems = constants[3];
    }

    private static boolean isAtLeast(int a, int b) {
        return a >= b;
    }

    private static void initIntConstants() {
        constants = new int[5];
        constants[0] = 0;
        constants[1] = " ".length();
        constants[2] = 13446;
        constants[3] = 8;
        constants[4] = 1755;
    }

    private static boolean notZero(int n) {
        return n != 0;
    }

    @Override
    public boolean run() {
        // For example, level 100 against a remaining value of 108 proceeds, while level 108 or
        // more skips and returns false.
        if (notZero(runecrafter.isActive() ? constants[1] : constants[0]) && !notZero(isLevelReached() ? constants[1] : constants[0])) {
            List<Item> essenceItems = getEssenceItems();
            // With no matching items nothing is used, so the run reports false.
            if (notZero(essenceItems.isEmpty() ? constants[1] : constants[0])) return constants[0] != 0;
            useEssenceOnItems(essenceItems);
            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    @Inject
    public BreakEssenceBlocksTask(RunecraftHelper runecraftHelper, SquireZeahRunecrafter runecrafter) {
        this.runecraftHelper = runecraftHelper;
        this.runecrafter = runecrafter;
    }

    private boolean isLevelReached() {
        // True once getLevel() is at least getRemainingLevel(); the ternary and the != 0 only
        // rebuild that boolean.
        return (isAtLeast(runecraftHelper.getLevel(), runecraftHelper.getRemainingLevel()) ? constants[1] : constants[0]) != 0;
    }

    private static boolean isLessThan(int i, int min) {
        return i < min;
    }

    private void useEssenceOnItems(List<Item> essenceItems) {
        // With 11 matching items only the first 8 are used; with 3 items, all 3 are used.
        int count = Math.min(maxItems, essenceItems.size());
        int i = constants[0];
        while (isLessThan(i, count)) {
            Item item = essenceItems.get(i);
            // The target is looked up again for each item, always as the first inventory item with
            // id constants[4].
            item.useOn(Inventory.getFirst(constants[4]));
            i++;
        }
    }

    private List<Item> getEssenceItems() {
        return Inventory.getAll(constants[2]);
    }
}
