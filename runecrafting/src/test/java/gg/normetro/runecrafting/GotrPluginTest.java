/*
 * Tests the plug-in as the stub host starts it: overlay and pouch-click registration and removal,
 * the state machine driven by position and chat messages, guardian choice, essence and fragment
 * counting, tasks per state, target drawing, and the jobs that throw NullPointerException in this
 * scene.
 */
package gg.normetro.runecrafting;

import static gg.normetro.runecrafting.model.GOTRState.ACTIVATING;
import static gg.normetro.runecrafting.model.GOTRState.ACTIVE;
import static gg.normetro.runecrafting.model.GOTRState.COUNTDOWN;
import static gg.normetro.runecrafting.model.GOTRState.FINISHING;
import static gg.normetro.runecrafting.model.GOTRState.OUTSIDE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import gg.normetro.runecrafting.model.GuardianInfo;
import gg.normetro.runecrafting.model.Pouch;
import gg.normetro.runecrafting.overlay.GOTRInfoBox;
import gg.normetro.runecrafting.overlay.TargetOverlay;
import gg.normetro.runecrafting.tasks.active.deposit.PlaceCell;
import gg.normetro.runecrafting.tasks.active.portal.LeavePortal;
import gg.normetro.runecrafting.tasks.outside.EnterMinigame;
import gg.normetro.runecrafting.tasks.pouches.RepairPouches;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.events.MenuAutomated;

import org.junit.Test;

public class GotrPluginTest extends GotrScene {
    /**
     * Reads PouchManager's private lastClicked field by reflection from the injector's instance,
     * the one the click events reach.
     */
    private Pouch lastClicked() throws Exception {
        Field field = PouchManager.class.getDeclaredField("lastClicked");
        field.setAccessible(true);
        return (Pouch) field.get(host.getInjector().getInstance(PouchManager.class));
    }

    @Test
    public void startRegistersTheOverlaysAndPouchClicksAndStopRemovesThem() throws Exception {
        // Overlays register in this order, info box at 0 and target at 1; later tests rely on
        // these indexes.
        List<Overlay> overlays = host.getInjector().getInstance(OverlayManager.class).getOverlays();
        assertTrue(overlays.get(0) instanceof GOTRInfoBox);
        assertTrue(overlays.get(1) instanceof TargetOverlay);
        assertSame(plugin.getConfig(), plugin.getInjector().getInstance(SquireGOTRConfig.class));

        // 5513 is LARGE's degraded id, so LARGE is recorded; the -1 and essence clicks that follow
        // match no pouch and leave it in place.
        host.post(new MenuOptionClicked(5513));
        host.post(new MenuOptionClicked(-1));
        host.post(new MenuOptionClicked(SquireGOTRPlugin.ESSENCE_ID));
        assertEquals(Pouch.LARGE, lastClicked());

        // After stop the overlay list is empty, and a SMALL click no longer changes the recorded
        // pouch.
        host.stop(plugin);
        assertTrue(overlays.isEmpty());
        host.post(new MenuOptionClicked(5509));
        assertEquals(Pouch.LARGE, lastClicked());
    }

    @Test
    public void placeAndRoundMessagesMoveTheState() {
        // Before a round, position alone sets the state: 3615, 9480 stays OUTSIDE, while 3615,
        // 9490 gives ACTIVATING.
        at(3615, 9480);
        assertEquals(OUTSIDE, plugin.getState());
        at(3615, 9490);
        assertEquals(ACTIVATING, plugin.getState());
        message(COUNTDOWN_TEXT);
        assertEquals(COUNTDOWN, plugin.getState());
        assertNotNull(plugin.getNextGameStart());

        message(SquireGOTRPlugin.START_MESSAGE);
        // The catalytic figure in this message, 7, becomes the current catalytic points.
        message("Elemental energy attuned: 4. Catalytic energy attuned: 7.");
        assertEquals(ACTIVE, plugin.getState());
        assertNull(plugin.getNextGameStart());
        assertEquals(7, plugin.getCurrentCatalyticRewardPoints());
        assertTrue(plugin.isFirstPortal());

        // One tick at 2841, 4830 records ACTIVE as the last state and clears the first-portal
        // flag.
        at(2841, 4830);
        tick();
        assertEquals(ACTIVE, plugin.getLastState());
        assertFalse(plugin.isFirstPortal());
        message(SquireGOTRPlugin.FINISHING_MESSAGE);
        assertEquals(FINISHING, plugin.getState());

        // The totals message ends the round in OUTSIDE; with 50 elemental to 30 catalytic, the
        // elemental focus is off.
        message("Total elemental energy: 50. Total catalytic energy: 30.");
        assertEquals(OUTSIDE, plugin.getState());
        at(3615, 9490);
        assertEquals(ACTIVATING, plugin.getState());
        assertEquals(50, plugin.getElementalRewardPoints());
        assertFalse(plugin.isFocusEle());
    }

    @Test
    public void nextGuardianIsTheHighestOpenOneOfTheFocusedKind() {
        client.levels.put(Skill.RUNECRAFT, 30);
        // With no guardian objects in the scene there is no next guardian.
        assertNull(plugin.getNextGuardian());
        object(43701, "Guardian of Air", 3600, 9500);
        object(43703, "Guardian of Water", 3602, 9500);
        object(43707, "Guardian of Cosmic", 3630, 9500);
        object(43712, "Guardian of Blood", 3632, 9500);
        // Of the two elemental guardians, Water is picked over Air.
        assertEquals(GuardianInfo.WATER, plugin.getNextGuardian());

        // After totals of 50 elemental and 10 catalytic the pick is Cosmic; removing index 2, the
        // Cosmic object, brings back Water.
        message("Total elemental energy: 50. Total catalytic energy: 10.");
        assertEquals(GuardianInfo.COSMIC, plugin.getNextGuardian());
        client.objects.remove(2);
        assertEquals(GuardianInfo.WATER, plugin.getNextGuardian());

        assertTrue(plugin.isGuardianNeeded());
        // A Guardian of Water NPC standing in the scene means no guardian is needed.
        client.npcs.add(new NPC(11400, "Guardian of Water", new WorldPoint(3610, 9505, 0)));
        assertFalse(plugin.isGuardianNeeded());
    }

    @Test
    public void essenceCapacityAndFragmentsCountPouchesAndStacks() {
        essence(10);
        item(5510, 1, "Medium pouch");
        item(5513, 1, "Large pouch");
        item(SquireGOTRPlugin.FRAGMENTS_ID, 15, "Guardian fragments");
        item(26886, 1, "Overcharged cell");
        Pouch.MEDIUM.addHolding(4);
        Pouch.LARGE.degrade(true);

        assertEquals(Pouch.LARGE, Pouch.forItem(5513));
        assertNull(Pouch.forItem(SquireGOTRPlugin.ESSENCE_ID));
        // Essence totals 14, the 10 loose plus MEDIUM's 4; in the capacity sum, 6 is MEDIUM's
        // capacity and 7 is LARGE's degraded capacity, which replaces its 9.
        assertEquals(14, plugin.getTotalEssence());
        assertEquals(14 + 10 + 6 + 7, plugin.getTotalCapacity());
        assertEquals(15, plugin.getFragments());
        // 15 fragments call for mining; a second stack of 10 is counted with the first and ends
        // that.
        assertTrue(plugin.shouldMineFragments());
        assertEquals(26886, plugin.getCell().getId());

        client.inventory.add(new Item(SquireGOTRPlugin.FRAGMENTS_ID, 10, "Guardian fragments"));
        assertFalse(plugin.shouldMineFragments());
    }

    @Test
    public void tasksRunInTheirStatesAndHelperModeKeepsOnlyTheHelpers() {
        // Before the round, with a pickaxe equipped, the one action is a walk to 3628, 9492.
        client.equipment.add(new Item(11920, 1, "Dragon pickaxe"));
        assertEquals(List.of("walk to " + new WorldPoint(3628, 9492, 0)), tick());

        set("helperMode", true);
        // helperMode drops that walk; after the countdown only the special attack toggle is left.
        assertEquals(List.of(), tick());
        message(COUNTDOWN_TEXT);
        assertEquals(List.of("toggle special attack"), tick());

        // While the game state is LOADING nothing runs at all.
        client.gameState = GameState.LOADING;
        assertEquals(List.of(), tick());
    }

    @Test
    public void targetOverlayHighlightsTheNextGuardian() {
        object(43701, "Guardian of Air", 3600, 9500);
        tick();
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        Overlay target = host.getInjector().getInstance(OverlayManager.class).getOverlays().get(1);
        target.render(image.createGraphics());
        // The stub draws an object at 8 pixels per tile of its region with y flipped: 3600 gives
        // (3600 - 3584) * 8 = 128 and 9500 gives (63 - 28) * 8 = 280, so pixel 128, 280 must be
        // brand orange.
        assertEquals(ColorScheme.BRAND_ORANGE.getRGB(), image.getRGB((3600 - 3584) * 8, (63 - (9500 - 9472)) * 8));

        set("highlightTarget", false);
        image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        target.render(image.createGraphics());
        // With highlightTarget off the same pixel stays fully transparent, 0.
        assertEquals(0, image.getRGB((3600 - 3584) * 8, (63 - (9500 - 9472)) * 8));
    }

    @Test
    public void hiddenStringsStopTheseJobsWhereTheyAreRead() {
        // The info box throws NullPointerException from inside String.format while infoPanel is
        // on; with it off, render returns null without drawing.
        Overlay infoBox = host.getInjector().getInstance(OverlayManager.class).getOverlays().get(0);
        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> infoBox.render(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics()));
        assertTrue(Arrays.stream(thrown.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("java.lang.String") && frame.getMethodName().equals("format")));
        set("infoPanel", false);
        assertNull(infoBox.render(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics()));

        PouchManager pouchManager = host.getInjector().getInstance(PouchManager.class);
        // Each following job also ends in NullPointerException once its scene is laid: a pouch
        // fill menu action, the decay message, the barrier with a dialog open, placing a weak
        // cell, and the exit portal with 27 essence.
        assertThrows(NullPointerException.class, () -> pouchManager.onMenuActionInvoked(new MenuAutomated("Fill Small pouch")));
        RepairPouches repairPouches = plugin.getInjector().getInstance(RepairPouches.class);
        assertThrows(NullPointerException.class, () -> repairPouches.onChatMessage(new ChatMessage(ChatMessageType.GAMEMESSAGE, "Your pouch has decayed.")));

        at(3615, 9480);
        object(43700, "Barrier", 3615, 9484);
        client.widgets.put(WidgetInfo.MINIGAME_DIALOG_TEXT, new Widget("The rift is guarded."));
        assertThrows(NullPointerException.class, plugin.getInjector().getInstance(EnterMinigame.class)::execute);

        at(3615, 9490);
        message(SquireGOTRPlugin.START_MESSAGE);
        item(26883, 1, "Weak cell");
        assertThrows(NullPointerException.class, plugin.getInjector().getInstance(PlaceCell.class)::run);

        at(3590, 9520);
        essence(27);
        object(43728, "", 3592, 9520, "Exit");
        assertThrows(NullPointerException.class, plugin.getInjector().getInstance(LeavePortal.class)::run);
    }
}
