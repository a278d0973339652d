package gg.normetro.runecrafting.tasks.active.portal;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.unethicalite.api.entities.Players;

@TaskDescriptor(name = "Entering essence portal", priority = 5, blocking = true)
public class EnterPortal extends GOTRTask
{
    private static final String INTERACT_ACTION = xorDecode("", "");

    @Inject
    public EnterPortal(SquireGOTRPlugin plugin)
    {
        super(plugin, GOTRState.ACTIVE);
    }

    @Override
    protected boolean helper()
    {
        return true;
    }

    @Override
    protected boolean execute()
    {
        if (!plugin.isInRegion())
        {
            return false;
        }

        if (SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal()) ||
                SquireGOTRPlugin.AGILITY_REMAINS_AREA.contains(Players.getLocal()))
        {
            return false;
        }

        int freeSpace = plugin.getTotalCapacity() - plugin.getTotalEssence();

        if (freeSpace <= 3)
        {
            return false;
        }

        // with more than 10 fragments and fewer than 10 free slots, don't go through the portal
        if (freeSpace < 10 && plugin.getFragments() > 10)
        {
            return false;
        }

        // only enter while the portal is still open long enough to reach it
        final Instant spawnTime = plugin.getPortalSpawnTime();
        final GameObject portal = plugin.getPortal();

        if (portal == null)
        {
            return false;
        }

        if (spawnTime != null && !Instant.now().isAfter(spawnTime.plus(30 - (portal.distanceTo(Players.getLocal()) / 3), ChronoUnit.SECONDS)))
        {
            // re-interact whenever the player is not pathing towards the portal
            if (!isPathingTowards(portal))
            {
                portal.interact(INTERACT_ACTION);
                blockingSleep(2, () -> isPathingTowards(portal.getWorldLocation()));
            }

            return true;
        }

        return false;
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
