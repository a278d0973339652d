// Stand-in for the game client: holds the scene the game server would send, and logs what the plug-ins do.
package net.runelite.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.runelite.api.coords.WorldPoint;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.magic.SpellBook;

/**
 * The real Client is an interface; here tests set public fields directly, and log only records
 * actions for assertions.
 */
public class Client {
    public int tickCount;
    public GameState gameState = GameState.LOGGED_IN;
    public final Player localPlayer = new Player();
    public final List<Item> inventory = new ArrayList<>();
    public final List<Item> equipment = new ArrayList<>();
    public final List<TileObject> objects = new ArrayList<>();
    public final List<NPC> npcs = new ArrayList<>();
    public final Set<WorldPoint> blocked = new HashSet<>();
    public final Map<WidgetInfo, Widget> widgets = new EnumMap<>(WidgetInfo.class);
    public final Map<Skill, Integer> levels = new EnumMap<>(Skill.class);
    public final Map<Integer, Integer> prices = new HashMap<>();
    public int specEnergy = 100;
    public boolean specEnabled;
    public SpellBook spellBook = SpellBook.STANDARD;
    public WorldPoint destination;
    public final List<String> actions = new ArrayList<>();

    public int getTickCount() {
        return tickCount;
    }

    public void log(String action) {
        actions.add(action);
    }
}
