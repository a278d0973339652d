/*
 * Keeps the player mining a rock near the portal while the plugin asks for fragments, as a
 * priority-1 task in the ACTIVE state. execute() returns false so other tasks can run when the
 * inventory is full, the player is outside the plugin's region or inside either remains area,
 * fragments are not wanted, or no rock is found. Otherwise it returns true, and it clicks the rock
 * only when the player is neither animating nor already walking to it. The static block fills the
 * constants table before the action names, because the names are sized and indexed from it.
 */
package gg.normetro.runecrafting.tasks.active;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Mining extra fragments", priority = 1)
public class MineExtraFragments extends GOTRTask
{
	/**
	 * Constructor
	 */
	@Inject
	public MineExtraFragments(SquireGOTRPlugin plugin)
	{
		super(plugin, new GOTRState[]{GOTRState.ACTIVE});
	}

	@Override
	protected boolean execute()
	{
		if (Inventory.isFull() || !plugin.isInRegion() || SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal()) ||
				SquireGOTRPlugin.AGILITY_REMAINS_AREA.contains(Players.getLocal()))
			return false;

		if (!plugin.shouldMineFragments())
			return false;

		TileObject portal = TileObjects.getNearest(constants[2]);
		// Falls back to the player's own tile when no portal is loaded, so the rock search still
		// has a centre point.
		WorldPoint portalPoint = isNull(portal) ? Players.getLocal().getWorldLocation() : portal.getWorldLocation();
		TileObject rock = TileObjects.getNearest(portalPoint, constants[3]);
		if (isNull(rock))
			return false;

		Player local = Players.getLocal();
		// An animating player is taken to be mining already, so the tick is claimed without
		// sending another click.
		if (local.isAnimating())
			return true;

		// Clicks only when the player is not already walking to this rock, so repeated ticks do
		// not resend the interaction.
		if (!isPathingTowards((GameObject) rock))
		{
			rock.interact(actionNames[constants[1]]);
			sleep(2);
		}

		return true;
	}

	private static boolean isNull(Object object) {
		return object == null;
	}
	private static String[] actionNames;

	static {
		// Order matters: initActionNames reads constants for the array size and the slot index, so
		// initConstants must run first.
		initConstants();
		initActionNames();
	}

	private static boolean isLessThan(int value, int limit) {
		return value < limit;
	}
	private static void initActionNames()
	{
		actionNames = new String[constants[0]];
		actionNames[constants[1]] = xorDecode("", "");
	}
	// Base64-decodes the text and XORs it with the repeating key
	private static String xorDecode(String encodedText, String keyText) {

		{
			{
				// The Base64 bytes are turned back into UTF-8 text first, and the XOR is then
				// applied to the chars of that text rather than to raw bytes.
				encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
				StringBuilder sb = new StringBuilder();
				char[] key = keyText.toCharArray();
				int keyIndex = constants[1];
				char[] chars = encodedText.toCharArray();
				int length = chars.length;
				int index = constants[1];
				while (isLessThan(index, length)){
					char c = chars[index];
					// The key repeats through keyIndex modulo the key length; for example, with a
					// 3-char key the fourth char uses key[0] again.
					sb.append((char) (c ^ key[keyIndex % key.length]));
					keyIndex++;
					index++;
				}
				return String.valueOf(sb);
			}
		}
	}
	private static int[] constants;
	private static void initConstants()
	{
		// constants[0] sizes actionNames, constants[1] is both the start index in xorDecode and
		// the action slot, and constants[2] and constants[3] are the values passed to the portal
		// and rock searches.
		constants = new int[5];
		constants[0] = " ".length();
		constants[1] = (0x12 ^ 0x5C ^ (0x56 ^ 0x23)) & (0xB7 ^ 0xA8 ^ (0x5C ^ 0x78) ^ -1);
		constants[2] = -(~0x684A & 0x7D4F) & (~0x11 & 0xBFFF);
		constants[3] = -(~0x3EC0 & 0x7EDB) & (~0x1000 & 0xFADF);
		constants[4] = "  ".length();
	}

}
