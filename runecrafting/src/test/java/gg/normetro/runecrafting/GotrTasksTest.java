/*
 * Tests which actions the plug-in's tasks issue each tick in set-up scenes, reading what the stub
 * client logs: entering the minigame, getting cells, mining remains, making essence, entering
 * altars and crafting, filling and emptying pouches, repairing them by the mage or by NPC Contact,
 * dropping items, crafting a guardian and using the essence portal.
 */
package gg.normetro.runecrafting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gg.normetro.runecrafting.model.Pouch;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.NPC;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.magic.SpellBook;

import org.junit.Test;

public class GotrTasksTest extends GotrScene {
    private void startRound() {
        message(SquireGOTRPlugin.START_MESSAGE);
    }

    @Test
    public void entersTheMinigameThroughTheNearBarrier() {
        // A barrier 4 tiles away gets interacted with; from 14 tiles away nothing is done.
        at(3615, 9480);
        object(43700, "Barrier", 3615, 9484);
        assertEquals(List.of("interact Barrier 43700: null"), tick());
        at(3615, 9470);
        assertEquals(List.of(), tick());
    }

    @Test
    public void takesUnchargedCellsThenAWeakCell() {
        object(SquireGOTRPlugin.UNCHARGED_CELL_TABLE_ID, "Uncharged cells", 3613, 9490);
        object(SquireGOTRPlugin.WEAK_CELL_TABLE_ID, "Weak cells", 3617, 9490);
        // Uncharged cells come first; once 10 are held the weak cell table is used, and a weak
        // cell in the inventory stops that.
        assertTrue(tick().get(0).startsWith("interact Uncharged cells 43732: "));
        assertEquals("Grabbing uncharged cells", plugin.getManager().getCurrentTask());

        item(SquireGOTRPlugin.UNCHARGED_CELL_ID, 10, "Uncharged cell");
        assertTrue(tick().get(0).startsWith("interact Weak cells 43731: "));
        item(26883, 1, "Weak cell");
        assertFalse(tick().get(0).startsWith("interact Weak cells"));
    }

    @Test
    public void minesTheLargePileOfTheAgilityLevelUntilEnoughFragments() {
        // With no remains in the scene the task walks to 3628, 9492; once remains stand there it
        // mines them, then issues nothing for two ticks.
        assertEquals(List.of("walk to " + new WorldPoint(3628, 9492, 0)), tick());
        object(43717, "Guardian remains", 3628, 9494);
        assertEquals(List.of("interact Guardian remains 43717: null"), tick());
        assertEquals(List.of(), tick());
        assertEquals(List.of(), tick());

        // Agility 56 turns it to the large remains instead; 101 fragments end the mining.
        client.levels.put(Skill.AGILITY, 56);
        object(43719, "Large guardian remains", 3640, 9500);
        assertEquals(List.of("interact Large guardian remains 43719: null"), tick());
        tick();
        tick();
        item(SquireGOTRPlugin.FRAGMENTS_ID, 101, "Guardian fragments");
        assertEquals(List.of(), tick());
    }

    @Test
    public void aGameMessagePausesTheFragmentMining() {
        object(43717, "Guardian remains", 3628, 9494);
        // Any game message pauses mining: four ticks pass with no action even though remains are
        // present.
        message("You step into the temple.");
        for (int paused = 0; paused < 4; paused++) {
            assertEquals(List.of(), tick());
        }
    }

    @Test
    public void createsEssenceWhileFragmentsLastThenMinesMore() {
        startRound();
        object(43754, "Workbench", 3612, 9492);
        object(43717, "Guardian remains", 3625, 9494);
        // 30 fragments send it to the workbench; with only 10 it goes back to the remains.
        item(SquireGOTRPlugin.FRAGMENTS_ID, 30, "Guardian fragments");
        assertEquals(List.of("interact Workbench 43754: "), tick());
        assertEquals("Creating essence", plugin.getManager().getCurrentTask());

        client.inventory.clear();
        item(SquireGOTRPlugin.FRAGMENTS_ID, 10, "Guardian fragments");
        assertEquals(List.of("interact Guardian remains 43717: "), tick());
    }

    @Test
    public void entersTheNextGuardiansAltarWhenNoFragmentsAreLeft() {
        startRound();
        // At Runecraft 27 with 24 essence and no fragments it enters Air, not Cosmic; holding 20
        // fragments stops that.
        client.levels.put(Skill.RUNECRAFT, 27);
        object(43701, "Guardian of Air", 3600, 9500);
        object(43707, "Guardian of Cosmic", 3630, 9500);
        essence(24);
        assertEquals(List.of("interact Guardian of Air 43701: null"), tick());

        item(SquireGOTRPlugin.FRAGMENTS_ID, 20, "Guardian fragments");
        assertEquals(List.of(), tick());
    }

    @Test
    public void craftsRunesAtTheAltarItLooksUpByItsHiddenName() {
        startRound();
        at(2841, 4830);
        essence(20);
        // An object named Altar gets no action; the nameless object 34761 is the one used.
        object(34760, "Altar", 2841, 4834);
        assertEquals(List.of(), tick());
        object(34761, "", 2841, 4832);
        assertEquals(List.of("interact  34761: null"), tick());
    }

    @Test
    public void fillsTwoPouchesWithAFullInventoryOfEssence() {
        startRound();
        item(5513, 1, "Large pouch");
        item(5509, 1, "Small pouch");
        item(5510, 1, "Medium pouch");
        // With 25 essence and three pouches two actions are issued: LARGE takes 7 and ends
        // degraded, SMALL takes 3, MEDIUM stays empty, and the ticks since fill reset to 0.
        essence(25);
        assertEquals(2, tick().size());
        assertTrue(Pouch.LARGE.isDegraded());
        assertEquals(7, Pouch.LARGE.getHolding());
        assertEquals(3, Pouch.SMALL.getHolding());
        assertEquals(0, Pouch.MEDIUM.getHolding());
        assertEquals(0, plugin.getTicksSinceFill());
    }

    @Test
    public void emptiesPouchesAtTheObjectItLooksUpByItsHiddenName() {
        startRound();
        at(2841, 4830);
        item(5509, 1, "Small pouch");
        item(5512, 1, "Large pouch");
        essence(20);
        // SMALL holds 3 and LARGE 9 before emptying; after one tick SMALL is empty, LARGE is down
        // to 6, and that tick is recorded as the last empty.
        Pouch.SMALL.addHolding(3);
        Pouch.LARGE.addHolding(9);
        object(34760, "Altar", 2841, 4834);
        assertEquals(List.of(), tick());

        object(34761, null, 2841, 4832);
        client.actions.clear();
        host.tick();
        assertEquals(List.of("interact Small pouch 5509: ", "interact Large pouch 5512: "), client.actions.subList(0, 2));
        assertEquals(0, Pouch.SMALL.getHolding());
        assertEquals(6, Pouch.LARGE.getHolding());
        assertEquals(client.getTickCount(), plugin.getLastEmptyTick());
    }

    @Test
    public void repairsDegradedPouchesWithPearlsFromTheMage() {
        at(3615, 9480);
        // With MEDIUM degraded and the mage nearby, the first tick issues nothing and the second
        // talks to her.
        client.tickCount = 100;
        Pouch.MEDIUM.degrade(true);
        client.npcs.add(new NPC(11427, "Apprentice Cordelia", new WorldPoint(3618, 9480, 0)));
        assertEquals(List.of(), tick());
        assertEquals(List.of("interact Apprentice Cordelia 11427: null"), tick());

        // With her dialog open, one tick runs the whole chain of continues and the first option;
        // eight idle ticks then pass before the next dialog.
        client.widgets.put(WidgetInfo.DIALOG_NPC_TEXT, new Widget("Hello."));
        assertEquals(List.of("dialog [PLAYER_CONTINUE, NPC_CONTINUE, CHAT_OPTION_ONE, PLAYER_CONTINUE, NPC_CONTINUE]"), tick());
        for (int wait = 0; wait < 8; wait++) {
            assertEquals(List.of(), tick());
        }
        assertTrue(tick().get(0).startsWith("dialog [NPC_CONTINUE, NPC_CONTINUE"));
    }

    @Test
    public void repairsWithNpcContactOnTheLunarSpellbook() {
        set("usePearls", false);
        client.tickCount = 300;
        client.spellBook = SpellBook.LUNAR;
        client.levels.put(Skill.MAGIC, 67);
        client.widgets.put(WidgetInfo.SPELL_NPC_CONTACT, new Widget("NPC Contact"));
        Pouch.GIANT.degrade(true);
        List<String> actions = new ArrayList<>();
        for (int tick = 0; tick < 4; tick++) {
            actions.addAll(tick());
        }
        assertTrue(actions.contains("widget 2 57 -1 " + WidgetInfo.SPELL_NPC_CONTACT.getId()));

        // Once the contact's dialog shows, seven ticks cover the dialog chain and GIANT ends
        // repaired.
        client.widgets.put(WidgetInfo.DIALOG_NPC_TEXT, new Widget("Who is it?"));
        for (int tick = 0; tick < 7; tick++) {
            actions.addAll(tick());
        }
        assertTrue(actions.contains("dialog [NPC_CONTINUE, CHAT_OPTION_ONE, PLAYER_CONTINUE, NPC_CONTINUE, PLAYER_CONTINUE, NPC_CONTINUE]"));
        assertFalse(Pouch.GIANT.isDegraded());
    }

    @Test
    public void dropsTheFirstItemUnlessTalismansAreKept() {
        // The air talisman is left alone while useTalisman is on, as GotrScene sets it; with it
        // off, the talisman is interacted with.
        item(1438, 1, "Air talisman");
        at(3615, 9480);
        assertEquals(List.of(), tick());
        set("useTalisman", false);
        assertEquals(List.of("interact Air talisman 1438: null"), tick());
    }

    @Test
    public void craftsAGuardianWithAnOverchargedCellWhileNoneStands() {
        startRound();
        // With a chisel and an overcharged cell but no guardian NPC, it goes to the elemental
        // stones; once an Air guardian NPC stands, it stops.
        item(1755, 1, "Chisel");
        item(26886, 1, "Overcharged cell");
        object(43701, "Guardian of Air", 3600, 9500);
        object(SquireGOTRPlugin.CATALYTIC_ESSENCE_PILE_ID, "Catalytic guardian stones", 3610, 9495);
        object(SquireGOTRPlugin.ELEMENTAL_ESSENCE_PILE_ID, "Elemental guardian stones", 3620, 9495);
        assertEquals(List.of("interact Elemental guardian stones 43722: null"), tick());

        client.npcs.add(new NPC(11400, "Guardian of Air", new WorldPoint(3600, 9501, 0)));
        assertFalse(tick().contains("interact Elemental guardian stones 43722: null"));
    }

    @Test
    public void entersTheEssencePortalSoonAfterItOpens() {
        startRound();
        // The portal is entered on the first tick and its spawn time recorded; the next tick
        // issues nothing, and once it is gone both portal and time are cleared.
        object(SquireGOTRPlugin.ESSENCE_PORTAL_ID, "Portal", 3620, 9495);
        assertEquals(List.of("interact Portal 43729: "), tick());
        assertNotNull(plugin.getPortalSpawnTime());
        assertEquals(List.of(), tick());

        client.objects.clear();
        tick();
        assertNull(plugin.getPortal());
        assertNull(plugin.getPortalSpawnTime());
    }

    @Test
    public void minesTheHugeRemainsBeyondThePortal() {
        startRound();
        at(3590, 9520);
        client.tickCount = 10;
        // The huge remains are mined; any animation other than -1 makes the stub player animating,
        // and then nothing more is issued.
        object(43720, "Huge guardian remains", 3592, 9522);
        assertEquals(List.of("interact Huge guardian remains 43720: "), tick());
        client.localPlayer.setAnimation(7139);
        assertEquals(List.of(), tick());
    }
}
