/*
 * Base for the plug-in tests: before each one it resets the pouch constants, gives Static a fresh
 * stub client, starts the plug-in through a stub host and places the player at 3615, 9490; the
 * helpers lay objects, items and chat messages into that scene, and tick returns the actions one
 * host tick logs.
 */
package gg.normetro.runecrafting;

import gg.normetro.runecrafting.model.Pouch;

import java.util.List;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.plugins.PluginManager;
import net.unethicalite.client.Static;

import org.junit.Before;

// The GOTR plug-in started by the host on the temple floor, with the scene a test lays.
public abstract class GotrScene {
    /**
     * Posted as a game message to move the plug-in into COUNTDOWN.
     */
    protected static final String COUNTDOWN_TEXT = "The rift will become active in 30 seconds.";
    protected final Client client = new Client();
    protected PluginManager host;
    protected SquireGOTRPlugin plugin;

    @Before
    public void start() throws Exception {
        // Pouch holding and degraded flags live on the enum constants and would carry over between
        // tests, so each is zeroed and undegraded here.
        for (Pouch pouch : Pouch.values()) {
            pouch.addHolding(-pouch.getHolding());
            pouch.degrade(false);
        }
        // The client goes into Static before the plug-in starts, since the stubs log through
        // Static.getClient().
        Static.setClient(client);
        host = new PluginManager();
        // DropTalisman matches every item, so it is kept out of the other jobs
        set("useTalisman", true);
        plugin = host.start(SquireGOTRPlugin.class);
        at(3615, 9490);
    }

    protected void set(String key, Object value) {
        host.getInjector().getInstance(ConfigManager.class).setConfiguration("squiregotr", key, value);
    }

    protected void at(int x, int y) {
        client.localPlayer.setWorldLocation(new WorldPoint(x, y, 0));
    }

    protected GameObject object(int id, String name, int x, int y, String... actions) {
        GameObject object = new GameObject(id, name, new WorldPoint(x, y, 0), actions);
        client.objects.add(object);
        return object;
    }

    protected void item(int id, int quantity, String name) {
        client.inventory.add(new Item(id, quantity, name));
    }

    protected void essence(int count) {
        for (int slot = 0; slot < count; slot++) {
            item(SquireGOTRPlugin.ESSENCE_ID, 1, "Guardian essence");
        }
    }

    protected void message(String text) {
        host.post(new ChatMessage(ChatMessageType.GAMEMESSAGE, text));
    }

    /**
     * Returns the client's live list, which the next tick clears; callers keeping actions across
     * ticks must copy them.
     */
    protected List<String> tick() {
        client.actions.clear();
        host.tick();
        return client.actions;
    }
}
