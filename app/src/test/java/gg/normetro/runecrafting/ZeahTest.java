package gg.normetro.runecrafting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.runecrafting.zeah.BloodRuneCrafter;
import app.runecrafting.zeah.BreakEssenceBlocksTask;
import app.runecrafting.zeah.RunecraftHelper;

import gg.normetro.runecrafting.overlay.RunecrafterInfoBox;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.events.InventoryChanged;
import net.unethicalite.client.Static;

import org.junit.Before;
import org.junit.Test;

public class ZeahTest {
    private final Client client = new Client();
    private PluginManager host;
    private SquireZeahRunecrafter plugin;
    private RunecraftHelper helper;
    private List<Overlay> overlays;

    @Before
    public void start() throws Exception {
        Static.setClient(client);
        host = new PluginManager();
        plugin = host.start(SquireZeahRunecrafter.class);
        helper = plugin.getInjector().getInstance(RunecraftHelper.class);
        overlays = host.getInjector().getInstance(OverlayManager.class).getOverlays();
    }

    private void at(int x, int y) {
        client.localPlayer.setWorldLocation(new WorldPoint(x, y, 0));
    }

    private GameObject object(int id, int x, int y) {
        GameObject object = new GameObject(id, "Object", new WorldPoint(x, y, 0));
        client.objects.add(object);
        return object;
    }

    private void items(int id, int count) {
        for (int slot = 0; slot < count; slot++) {
            client.inventory.add(new Item(id, 1, "Item"));
        }
    }

    private List<String> tick() {
        client.actions.clear();
        host.tick();
        return client.actions;
    }

    private void activate() {
        plugin.setActive(true);
        helper.setLevel(0);
    }

    @Test
    public void startBuildsTheTasksAndStopRemovesTheInfoBox() throws Exception {
        assertEquals(-1, helper.getLevel());
        assertFalse(plugin.isActive());
        assertTrue(overlays.get(0) instanceof RunecrafterInfoBox);

        tick();
        assertTrue(plugin.isActive());
        assertEquals(0, helper.getLevel());
        assertEquals("Mining Essence Blocks", plugin.getManager().getCurrentTask());

        host.stop(plugin);
        assertTrue(overlays.isEmpty());
    }

    @Test
    public void initializationReadsTheTrackedItemsLevel() {
        items(7938, 1);
        assertEquals(List.of("interact Item 7938: null"), tick());
        assertEquals(-1, helper.getLevel());
        assertFalse(plugin.isActive());

        client.widgets.put(WidgetInfo.DIALOG_SPRITE_TEXT, new Widget(null));
        tick();
        assertEquals(-5, helper.getLevel());

        // the separator the level is cut out with is a hidden string
        client.widgets.put(WidgetInfo.DIALOG_SPRITE_TEXT, new Widget("12 left"));
        assertThrows(NullPointerException.class, helper::process);

        client.inventory.clear();
        helper.process();
        assertEquals(0, helper.getLevel());
        assertTrue(plugin.isActive());
    }

    @Test
    public void essenceMinerMinesABlockWhenIdleElseHeadsToTheMine() {
        activate();
        at(1761, 3852);
        object(10796, 1763, 3855).setActualId(8975);
        assertEquals(List.of("interact Object 10796: null"), tick());

        client.localPlayer.setAnimation(7201);
        assertEquals(List.of(), tick());

        client.objects.clear();
        object(34741, 1740, 3880);
        at(1730, 3875);
        assertEquals(List.of("interact Object 34741: "), tick());

        at(1800, 3800);
        assertEquals(List.of("walk to " + new WorldPoint(1761, 3852, 0)), tick());
    }

    @Test
    public void darkEssenceCrafterUsesTheNearAltarWithAFullInventory() {
        activate();
        at(1718, 3880);
        items(13445, 28);
        object(27979, 1718, 3886);
        object(27979, 1718, 3882);
        assertEquals(List.of("interact Object 27979: null"), tick());

        client.objects.remove(1);
        assertEquals(List.of("walk to " + new WorldPoint(1718, 3882, 0)), tick());
    }

    @Test
    public void breakingBlocksStopsAtTheHiddenItemName() {
        BreakEssenceBlocksTask task = plugin.getInjector().getInstance(BreakEssenceBlocksTask.class);
        items(13446, 3);
        items(1755, 1);
        assertFalse(task.run());

        activate();
        assertThrows(NullPointerException.class, task::run);
    }

    @Test
    public void bloodRuneCrafterUsesTheAltarWithRunesAndDarkEssence() {
        BloodRuneCrafter task = plugin.getInjector().getInstance(BloodRuneCrafter.class);
        activate();
        at(1715, 3825);
        items(13445, 1);
        items(7938, 1);
        object(27978, 1719, 3830);
        assertTrue(task.run());
        client.objects.clear();
        assertTrue(task.run());
        assertEquals(List.of("interact Object 27978: ", "walk to " + new WorldPoint(1719, 3828, 0)), client.actions);

        at(1700, 3900);
        assertFalse(task.run());
    }

    @Test
    public void activatesTheBloodEssenceUnlessOneIsActive() {
        helper.setLevel(0);
        items(26390, 1);
        assertEquals(List.of("interact Item 26390: null"), tick());

        items(26392, 1);
        assertEquals(List.of(), tick());
    }

    @Test
    public void inventoryChangesCountRunesProfitAndLevel() {
        client.prices.put(ItemID.BLOOD_RUNE, 400);
        host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_ADDED, ItemID.BLOOD_RUNE, 50));
        host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_ADDED, 7938, 5));
        assertEquals(50, plugin.getRunesCollected());
        assertEquals(20000, plugin.getProfit());

        host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_REMOVED, 13446, 1));
        host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_REMOVED, 13446, 1));
        assertEquals(7, helper.getLevel());
        host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_REMOVED, 7938, 1));
        assertEquals(0, helper.getLevel());
    }

    @Test
    public void infoBoxDrawsUpToTheHiddenProfitFormat() {
        Overlay box = overlays.get(0);
        NullPointerException thrown = assertThrows(NullPointerException.class,
                () -> box.render(new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB).createGraphics()));
        assertTrue(Arrays.stream(thrown.getStackTrace())
                .anyMatch(frame -> frame.getClassName().equals("java.lang.String") && frame.getMethodName().equals("format")));
    }
}
