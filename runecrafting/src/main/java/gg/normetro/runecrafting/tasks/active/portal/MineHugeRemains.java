package gg.normetro.runecrafting.tasks.active.portal;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Mining huge remains", priority = 6, blocking = true)
public class MineHugeRemains extends GOTRTask
{
    private static final String INTERACT_ACTION = xorDecode("", "");

    @Inject
    public MineHugeRemains(SquireGOTRPlugin plugin)
    {
        super(plugin, GOTRState.ACTIVE);
    }

    @Override
    protected boolean execute()
    {
        if (!plugin.isInRegion() || !SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal()))
        {
            return false;
        }

        // if our inventory is full, then we just wait
        if (Inventory.isFull())
        {
            return false;
        }

        final TileObject portal = TileObjects.getNearest(43720);

        if (portal == null)
        {
            return false;
        }

        if (Players.getLocal().isMoving() && isPathingTowards((GameObject) portal))
        {
            return true;
        }

        if (plugin.getTicksSinceFill() > 2 && Players.getLocal().isAnimating())
        {
            return true;
        }

        portal.interact(INTERACT_ACTION);
        return true;
    }

    private static String xorDecode(String string, String password)
    {
        string = new String(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder stringBuilder = new StringBuilder();
        char[] passwordArray = password.toCharArray();
        int passwordPosition = 0;

        for (char ch : string.toCharArray())
        {
            char pch = passwordArray[passwordPosition % passwordArray.length];
            stringBuilder.append((char) (ch ^ pch));
            passwordPosition++;
        }

        return stringBuilder.toString();
    }
}
