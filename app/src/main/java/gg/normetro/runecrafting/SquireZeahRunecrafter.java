/*
 * Runs a fixed list of task classes as a plugin and keeps progress counters from inventory events.
 * Starting clears the active flag, sets the shared helper's tracked level to -1 and adds the info
 * box overlay, and stopping removes that overlay. Inventory removals of two items reset or raise
 * the helper's level. Added blood runes raise the rune count and the profit, which the info box
 * reads back each time it draws.
 */
package gg.normetro.runecrafting;

import com.google.inject.Inject;

import app.runecrafting.zeah.ActivateBloodEssenceTask;
import app.runecrafting.zeah.BloodRuneCrafter;
import app.runecrafting.zeah.BreakEssenceBlocksTask;
import app.runecrafting.zeah.DarkEssenceCrafter;
import app.runecrafting.zeah.EssenceMiner;
import app.runecrafting.zeah.InitializationTask;
import app.runecrafting.zeah.RunecraftHelper;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.runecrafting.overlay.RunecrafterInfoBox;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.ItemID;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.events.InventoryChanged;
import net.unethicalite.api.game.Prices;

@PluginDescriptor(name = "Squire Zeah Runecrafter", enabledByDefault = false)
public class SquireZeahRunecrafter extends SquirePlugin {
    /**
     * Sentinel level set on start, kept apart from the 0 that a removal of item 7938 sets.
     */
    private static final int STOP = -1;

    @Inject
    private RunecraftHelper runecraftTracker;

    @Inject
    private EventBus eventBus;

    @Inject
    private OverlayManager overlayManager;

    @Inject
    private RunecrafterInfoBox infoBox;

    @Getter
    @Setter
    private boolean active;
    @Getter
    @Setter
    private int runesCollected;
    @Getter
    @Setter
    private int profit;

    /**
     * Runs on each start, so the helper's level and the active flag are reset each time. The rune
     * and profit counters are not touched here and carry over between starts.
     */
    protected void onStart() {
        setActive(false);
        runecraftTracker.setLevel(STOP);

        overlayManager.add(infoBox);
    }

    protected void onStop() {
        overlayManager.remove(infoBox);
    }

    @Override
    protected Class<?>[] tasks() {
        // Task classes are handed over as types, not instances, listed from initialization through
        // mining, crafting and blood essence activation.
        return new Class<?>[]{
                InitializationTask.class,
                EssenceMiner.class,
                DarkEssenceCrafter.class,
                BreakEssenceBlocksTask.class,
                BloodRuneCrafter.class,
                ActivateBloodEssenceTask.class
        };
    }

    @Subscribe
    public void onInventoryChanged(InventoryChanged e) {
        if (e.getChangeType().equals(InventoryChanged.ChangeType.ITEM_REMOVED)) {
            // item 7938 removed: reset the tracked count
            if (e.getItemId() == 7938) {
                runecraftTracker.setLevel(0);
            }
            // item 13446 removed: each one adds four to the tracked count
            if (e.getItemId() == 13446) {
                runecraftTracker.setLevel(runecraftTracker.getLevel() + 4);
            }
        }
        // Profit uses the price at the moment of the event times the amount added, so 20 runes
        // priced at 300 add 6000.
        if (e.getChangeType().equals(InventoryChanged.ChangeType.ITEM_ADDED) && e.getItemId() == ItemID.BLOOD_RUNE) {
            this.setRunesCollected(this.getRunesCollected() + e.getAmount());
            this.setProfit(this.getProfit() + (Prices.getItemPrice(e.getItemId()) * e.getAmount()));
        }

    }

    /**
     * Config changes are received but cause no action.
     */
    @Subscribe
    public void onConfigChanged(ConfigChanged e) {
    }
}
