package gg.normetro.runecrafting.tasks.active.portal;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Leaving remains portal", priority = 5, blocking = true)
public class LeavePortal extends GOTRTask
{
    private static final String INTERACT_ACTION = decryptCipherEmptyAlg("", "");
    private static final String PORTAL_NAME = xorDecode("", "");
    private static final String PORTAL_FILTER_ACTION = decryptDes("", "");

    @Inject
    public LeavePortal(SquireGOTRPlugin plugin)
    {
        super(plugin,
                GOTRState.ACTIVE,
                GOTRState.FINISHING,
                GOTRState.ACTIVATING);
    }

    @Override
    protected boolean execute()
    {
        if (!plugin.isInRegion() || !SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal()))
        {
            return false;
        }

        if (!Inventory.isFull() && plugin.getState() != GOTRState.ACTIVATING)
        {
            return false;
        }

        final TileObject portal = TileObjects.getNearest(o -> o.getName().equals(PORTAL_NAME)
                && o.hasAction(action -> PORTAL_FILTER_ACTION.equals(action)));

        if (portal == null)
        {
            return false;
        }

        portal.interact(INTERACT_ACTION);
        return true;
    }

    private static String decryptDes(String data, String pass)
    {
        try
        {
            SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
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

    private static String decryptCipherEmptyAlg(String data, String pass)
    {
        try
        {
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(pass.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
