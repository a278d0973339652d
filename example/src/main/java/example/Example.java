package example;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.ItemID;
import net.runelite.api.Skill;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.events.InventoryChanged;
import net.unethicalite.client.Static;

// Does the host's part: starts a plug-in, plays the game server's part for a few ticks, draws the overlays.
public class Example {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        String name = args.length > 0 ? args[0] : "zeah";
        Client client = Static.getClient();
        PluginManager host = new PluginManager();
        Class<? extends SquirePlugin> type = name.equals("gotr") ? SquireGOTRPlugin.class : SquireZeahRunecrafter.class;
        SquirePlugin plugin = host.start(type);
        Consumer<Integer> scene = name.equals("gotr") ? tick -> gotr(client, host, tick) : tick -> zeah(client, host, tick);
        for (int tick = 1; tick <= 6; tick++) {
            scene.accept(tick);
            client.actions.clear();
            host.tick();
            System.out.println("tick " + tick + ": " + plugin.getManager().getCurrentTask() + " " + client.actions);
        }
        if (plugin instanceof SquireZeahRunecrafter) {
            SquireZeahRunecrafter zeah = (SquireZeahRunecrafter) plugin;
            System.out.println("runes collected " + zeah.getRunesCollected() + ", profit " + zeah.getProfit());
        }
        BufferedImage image = new BufferedImage(512, 512, BufferedImage.TYPE_INT_ARGB);
        for (Overlay overlay : host.getInjector().getInstance(OverlayManager.class).getOverlays()) {
            Graphics2D graphics = image.createGraphics();
            try {
                overlay.render(graphics);
            } catch (Exception e) {
                System.out.println(overlay.getClass().getSimpleName() + " threw " + e);
            }
            graphics.dispose();
        }
        ImageIO.write(image, "png", new File("overlays-" + name + ".png"));
        host.stop(plugin);
    }

    private static void zeah(Client client, PluginManager host, int tick) {
        if (tick == 1) {
            client.localPlayer.setWorldLocation(new WorldPoint(1761, 3852, 0));
            GameObject block = new GameObject(10796, "Dense runestone", new WorldPoint(1763, 3855, 0), "Chip");
            block.setActualId(8975);
            client.objects.add(block);
        } else if (tick == 2) {
            client.localPlayer.setAnimation(7201);
        } else if (tick == 3) {
            client.localPlayer.setAnimation(-1);
            client.localPlayer.setWorldLocation(new WorldPoint(1718, 3880, 0));
            client.objects.add(new GameObject(27979, "Dark Altar", new WorldPoint(1718, 3882, 0), "Venerate"));
            for (int slot = 0; slot < 28; slot++) {
                client.inventory.add(new Item(13445, 1, "Dense essence block"));
            }
        } else if (tick == 4) {
            client.inventory.clear();
            client.prices.put(ItemID.BLOOD_RUNE, 400);
            host.post(new InventoryChanged(InventoryChanged.ChangeType.ITEM_ADDED, ItemID.BLOOD_RUNE, 50));
        }
    }

    private static void gotr(Client client, PluginManager host, int tick) {
        if (tick == 1) {
            client.localPlayer.setWorldLocation(new WorldPoint(3615, 9483, 0));
            client.objects.add(new GameObject(43700, "Barrier", new WorldPoint(3615, 9484, 0), "Quick-pass"));
        } else if (tick == 2) {
            client.localPlayer.setWorldLocation(new WorldPoint(3615, 9490, 0));
            client.objects.add(new GameObject(SquireGOTRPlugin.UNCHARGED_CELL_TABLE_ID, "Uncharged cells", new WorldPoint(3613, 9490, 0), "Take"));
            client.objects.add(new GameObject(SquireGOTRPlugin.WEAK_CELL_TABLE_ID, "Weak cells", new WorldPoint(3617, 9490, 0), "Take"));
            client.objects.add(new GameObject(43717, "Guardian remains", new WorldPoint(3628, 9494, 0), "Mine"));
        } else if (tick == 3) {
            client.inventory.add(new Item(SquireGOTRPlugin.UNCHARGED_CELL_ID, 10, "Uncharged cell"));
            client.inventory.add(new Item(26883, 1, "Weak cell"));
        } else if (tick == 4) {
            client.equipment.add(new Item(11920, 1, "Dragon pickaxe"));
            host.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, "The rift will become active in 30 seconds."));
        } else if (tick == 5) {
            client.levels.put(Skill.RUNECRAFT, 27);
            client.objects.add(new GameObject(43754, "Workbench", new WorldPoint(3612, 9492, 0), "Work-at"));
            client.objects.add(new GameObject(43701, "Guardian of Air", new WorldPoint(3600, 9500, 0), "Enter"));
            client.objects.add(new GameObject(43702, "Guardian of Cosmic", new WorldPoint(3630, 9500, 0), "Enter"));
            client.inventory.clear();
            client.inventory.add(new Item(SquireGOTRPlugin.FRAGMENTS_ID, 120, "Guardian fragments"));
            host.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, SquireGOTRPlugin.START_MESSAGE));
        } else if (tick == 6) {
            for (int slot = 0; slot < 20; slot++) {
                client.inventory.add(new Item(SquireGOTRPlugin.ESSENCE_ID, 1, "Guardian essence"));
            }
        }
    }
}
