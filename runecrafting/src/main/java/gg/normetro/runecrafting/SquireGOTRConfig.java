package gg.normetro.runecrafting;

import net.runelite.client.config.ConfigGroup;
import net.runelite.client.config.ConfigItem;

@ConfigGroup("squiregotr")
public interface SquireGOTRConfig {
    @ConfigItem(keyName = "helperMode", name = "Helper mode (only the helper tasks run)")
    default boolean helperMode() {
        return false;
    }

    @ConfigItem(keyName = "fragmentAmount", name = "Fragments to mine before the game starts")
    default int fragmentAmount() {
        return 100;
    }

    @ConfigItem(keyName = "craftGuardian", name = "Craft guardians with overcharged cells")
    default boolean craftGuardian() {
        return true;
    }

    @ConfigItem(keyName = "useTalisman", name = "Keep talismans")
    default boolean useTalisman() {
        return false;
    }

    @ConfigItem(keyName = "repairPouches", name = "Repair pouches")
    default boolean repairPouches() {
        return true;
    }

    @ConfigItem(keyName = "usePearls", name = "Repair with abyssal pearls instead of NPC Contact")
    default boolean usePearls() {
        return true;
    }

    @ConfigItem(keyName = "highlightTarget", name = "Highlight the next guardian")
    default boolean highlightTarget() {
        return true;
    }

    @ConfigItem(keyName = "infoPanel", name = "Show the info panel")
    default boolean infoPanel() {
        return true;
    }
}
