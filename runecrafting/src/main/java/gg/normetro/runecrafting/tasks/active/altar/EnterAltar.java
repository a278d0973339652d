/*
 * Decides when to walk into the portal of the plugin's next guardian, as a blocking priority-2
 * task in the ACTIVE and FINISHING states. execute() gives up on a missing guardian, a Runecraft
 * level below its requirement, zero essence or a player in the portal remains area. It then
 * derives two int flags, toPortal and couldEnterInRegion. It carries on when either flag is set,
 * subject to the free-slot wait, and clicks the portal with the decoded action unless the player
 * is already pathing there. Static initialisation fills constants before actionNames.
 */
package gg.normetro.runecrafting.tasks.active.altar;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.GuardianInfo;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Entering Altar", priority = 2, blocking = true)
public class EnterAltar extends GOTRTask
{
	/**
	 * Constructor
	 */
	@Inject
	public EnterAltar(SquireGOTRPlugin plugin)
	{
		super(plugin, new GOTRState[]{GOTRState.ACTIVE, GOTRState.FINISHING});
	}

	@Override
	protected boolean execute()
	{
		GuardianInfo nextGuardian = plugin.getNextGuardian();
		if (isNull(nextGuardian))
			return false;

		final int totalEssence = plugin.getTotalEssence();
		// isAtMost(required, level) means level is at least required; for example, a requirement
		// of 27 with level 20 gives false, which is negated into an early return.
		if (!isAtMost(nextGuardian.getLevelRequired(), Skills.getLevel(Skill.RUNECRAFT)) || isZero(totalEssence))
			return false;

		if (SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal()))
			return false;

		Player local = Players.getLocal();

		// Remaining essence capacity
		final int emptyEssenceSlots = plugin.getTotalCapacity() - plugin.getTotalEssence();

		// Enter right away on the first portal with enough essence, or when finishing with any essence
		final int toPortal = (plugin.isFirstPortal() && !isAtMost(plugin.getTotalEssence(), constants[3])) ||
				(plugin.getState() == GOTRState.FINISHING && isPositive(plugin.getTotalEssence())) ? constants[2] : constants[1];

		// Wait while the free inventory slots cannot hold the remaining essence capacity
		if (isZero(toPortal) && !isAtMost(emptyEssenceSlots, Inventory.getFreeSlots()) &&
				plugin.getState() != GOTRState.FINISHING)
			return false;

		// Fragments are not used when the remaining capacity is at most constants[0] or the plugin
		// holds none; otherwise this flag is set.
		final int useFragments = isAtMost(emptyEssenceSlots, constants[0]) || !isPositive(plugin.getFragments()) ? constants[1] : constants[2];

		// This flag is set only when the player's animation differs from constants[4] and
		// fragments are not to be used.
		final int couldEnterInRegion = notEqual(local.getAnimation(), constants[4]) && !toBoolean(useFragments) ? constants[2] : constants[1];

		// With neither flag set, nothing justifies entering, so the tick goes to other tasks.
		if (isZero(toPortal) && isZero(couldEnterInRegion))
			return false;

		// The portal is found by the guardian's name string, so that name must match the scene
		// object's name.
		TileObject guardianPortal = TileObjects.getNearest(nextGuardian.getGuardianName());
		if (isNull(guardianPortal))
			return false;

		// The click is skipped when the player is already heading to the portal, but true is
		// returned either way.
		if (!isPathingTowards((GameObject) guardianPortal))
			guardianPortal.interact(actionNames[constants[1]]);

		return true;
	}

	private static boolean isNull(Object o) {
		return o == null;
	}
	private static boolean isZero(int value) {
		return value == 0;
	}
	private static String[] actionNames;
	private static boolean isAtMost(int a, int b) {
		return a <= b;
	}
	private static String blowfishDecrypt(String encryptedText, String keyText) {
		try {
			// The whole digest of the key text becomes the Blowfish key, with no trimming, and any
			// exception is printed and returns null.
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(constants[0], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception exception) {
			exception.printStackTrace();
			return null;
		}
	}
	private static int[] constants;
	private static void initConstants()
	{
		// constants[0] is the cipher mode, constants[1] and constants[2] act both as the no and
		// yes flag values and as actionNames' slot and size, constants[3] is the first-portal
		// essence threshold, and constants[4] is the animation checked.
		constants = new int[5];
		constants[0] = "  ".length();
		constants[1] = (0x31 ^ 0x2A) & ~(0x47 ^ 0x5C);
		constants[2] = " ".length();
		constants[3] = 0x3D ^ 0x2E ^ (0x25 ^ 4);
		constants[4] = ~0x4942 & 0x6DD7;
	}
	private static void initActionNames()
	{
		// actionNames gets constants[2] slots, and its single action is stored at constants[1].
		actionNames = new String[constants[2]];
		actionNames[constants[1]] = blowfishDecrypt("", "");
	}
	private static boolean notEqual(int value, int expected) {
		return value != expected;
	}
	private static boolean isPositive(int value) {
		return value > 0;
	}
	private static boolean toBoolean(int value) {
		return value != 0;
	}

static {
	// initActionNames reads constants for the size, the slot and the cipher mode, so initConstants
	// must run first.
	initConstants();
	initActionNames();
}
};
