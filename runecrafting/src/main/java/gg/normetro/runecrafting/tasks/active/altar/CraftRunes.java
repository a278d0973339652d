/*
 * Walks the player to the altar and interacts with it to craft runes, as a blocking priority-5
 * task in the ACTIVE and FINISHING states. execute() returns false when no item with the
 * constants[3] ID is carried, unless the plugin recorded an empty on this very tick. It also
 * returns false when the player is inside the plugin's region or no altar is found, and it returns
 * true while pathing or after clicking. Static initialisation builds constants first, then fills
 * actionNames with the altar name and the action, using XOR and DES helpers that both read
 * constants.
 */
package gg.normetro.runecrafting.tasks.active.altar;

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

import net.runelite.api.GameObject;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.client.Static;

@TaskDescriptor(name = "Crafting runes", priority = 5, blocking = true)
public class CraftRunes extends GOTRTask
{
	private static int[] constants;
	private static String[] actionNames;
static {
	initConstants();
	initActionNames();
}

private static boolean isNull(Object object) {
	return object == null;
}
// Base64-decodes the text and XORs it with the repeating key
private static String xorDecode(String encodedText, String keyText) {

	{
		{
			encodedText = new String(Base64.getDecoder().decode(encodedText.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			StringBuilder sb = new StringBuilder();
			char[] key = keyText.toCharArray();
			int keyIndex = constants[1];
			char[] chars = encodedText.toCharArray();
			int length = chars.length;
			int index = constants[1];
			while (isLessThan(index, length)){
				char c = chars[index];
				sb.append((char) (c ^ key[keyIndex % key.length]));
				keyIndex++;
				index++;
			}
			return String.valueOf(sb);
		}
	}
}
private static String desDecrypt(String encryptedText, String keyText) {
	try {
		// The key is a digest of the key text, cut or padded by Arrays.copyOf to constants[4]
		// bytes, since DES takes a fixed-length key.
		SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(keyText.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
		Cipher cipher = Cipher.getInstance("DES");
		// constants[0] is passed as the Cipher mode, and the Base64 input is then run through
		// doFinal and read back as UTF-8.
		cipher.init(constants[0], secretKeySpec);
		return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedText.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
	} catch (Exception exception) {
		// Any failure, from the digest lookup to the padding, is printed and yields null, so the
		// matching actionNames slot then holds null.
		exception.printStackTrace();
		return null;
	}
}
private static void initConstants()
{
	// constants[0] sizes actionNames, constants[1] and constants[2] are its two slots, and
	// constants[3] is the item ID counted in execute().
	constants = new int[5];
	constants[0] = "  ".length();
	constants[1] = (175 + 168 - 164 + 18 ^ 62 + 121 - 26 + 10) & (0xE4 ^ 0xBA ^ (0x81 ^ 0xBD) ^ -1);
	constants[2] = " ".length();
	constants[3] = ~0x1600 & 0x7EFF;
	constants[4] = 0x8C ^ 0x84;
}
private static void initActionNames()
{
	actionNames = new String[constants[0]];
	actionNames[constants[1]] = xorDecode("", "");
	actionNames[constants[2]] = desDecrypt("", "");
}
private static boolean isLessThan(int value, int limit) {
	return value < limit;
}
private static boolean isEqual(int value, int expected) {
	return value == expected;
}
	private static boolean isNotPositive(int value) {
		return value <= 0;
	}
	@Override
	protected boolean execute()
	{
		// The count of carried items with the constants[3] ID alone decides whether there is
		// anything to craft.
		final int inventoryCount = Inventory.getCount(constants[3]);

		// A zero count still lets the task go on during the tick that the plugin recorded as its
		// last empty, so that tick is not handed to other tasks.
		if (isNotPositive(inventoryCount) && !isEqual(plugin.getLastEmptyTick(), Static.getClient().getTickCount()))
			return false;

		// Returns false while the player is inside the plugin's region, leaving that case to other
		// tasks.
		if (plugin.isInRegion())
			return false;

		TileObject altar = TileObjects.getNearest(actionNames[constants[1]]);
		if (isNull(altar))
			return false;

		// While the player is already walking to the altar, the task claims the tick without
		// clicking again.
		if (isPathingTowards((GameObject) altar))
			return true;

		// Slot constants[2] holds the DES-decoded action, which is separate from the XOR-decoded
		// name in slot constants[1] used for the search.
		altar.interact(actionNames[constants[2]]);

		return true;
	}

	/**
	 * Constructor
	 */
	@Inject
	public CraftRunes(SquireGOTRPlugin plugin)
	{
		super(plugin, new GOTRState[]{GOTRState.ACTIVE, GOTRState.FINISHING});
	}
}
