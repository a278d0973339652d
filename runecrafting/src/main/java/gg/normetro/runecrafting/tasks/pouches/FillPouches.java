/*
 * Fills the player's rune pouches with essence while the plugin reports being in its region and
 * the inventory is full. Each run fills at most two pouches, taking the remaining room in each,
 * and reports a fill to the plugin when any pouch was used. Pouch items are picked out by a name
 * suffix stored encrypted in the class. The suffix and the click action are decrypted once, when
 * the class loads.
 */
package gg.normetro.runecrafting.tasks.pouches;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.Pouch;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
	name = "Filling rune pouches",
	priority = 20,
	blocking = true
)
public class FillPouches extends GOTRTask
{
	/**
	 * Index 0 is the action used to click a pouch and index 1 is the name suffix that picks out
	 * pouch items.
	 */
	private static String[] itemNames;

	static {
		// Must run first, because initStrings and decrypt both read the constants array.
		initConstants();
		initStrings();
	}

	@Override
	protected boolean execute()
	{
		// Returns false at once when outside the region.
		if( isZero(plugin.isInRegion() ? 1 : 0) )
		{
			return constants[1] != 0;
		}

		if( isNonZero(Inventory.isFull() ? 1 : 0) )
		{
			// A one-element id array holding only the essence item id.
			int[] ids = new int[constants[2]];
			ids[constants[1]] = constants[3];

			if( !isZero(Inventory.contains(ids) ? 1 : 0) )
			{
				int done = constants[1];
				int essenceLeft = Inventory.getCount(ids);
				// Limits this call to two pouches.
				int pouchesLeft = constants[0];

				for(Item item : Inventory.getAll(item -> item.getName().endsWith(itemNames[constants[2]])))
				{
					if( isZero(pouchesLeft) )
					{
						break;
					}

					Pouch pouch = Pouch.forItem(item.getId());

					if( isNull(pouch) )
					{
						continue;
					}

					// The four listed ids call degrade with true and every other pouch calls it
					// with false.
					if( notEqual(item.getId(), constants[4]) && notEqual(item.getId(), constants[5]) && notEqual(item.getId(), constants[6]) && !isEqual(item.getId(), constants[7]) )
					{
						pouch.degrade(constants[1] != 0);
					}
					else
					{
						pouch.degrade(constants[2] != 0);
					}

					if( isLessThan(pouch.getHolding(), pouch.getHoldAmount()) )
					{
						// For example, with 20 essence and a pouch holding 3 of 12, the amount is
						// 9, which leaves 11 essence.
						int amount = Math.min(essenceLeft, pouch.getHoldAmount() - pouch.getHolding());

						if( isNonPositive(amount) )
						{
							break;
						}

						pouch.addHolding(amount);
						item.interact(itemNames[constants[1]]);

						done = constants[2];
						pouchesLeft--;
						essenceLeft -= amount;
					}
				}

				if( isNonZero(done) )
				{
					plugin.filled();
				}

				// done is only ever 0 or 1, so this returns true only when a pouch was clicked.
				return (done & 1) != 0;
			}
		}

		return constants[1] != 0;
	}

	private static void initStrings()
	{
		itemNames = new String[constants[0]];
		itemNames[constants[1]] = decrypt("qDrkeQ/Rntk=", "TNwDx");
		itemNames[constants[2]] = decrypt("psQ9MiniJ1Y=", "cpYqn");
	}

	private static boolean isZero(int n)
	{
		return n == 0;
	}

	@Inject
	public FillPouches(SquireGOTRPlugin plugin)
	{
		super(plugin, createStates());
	}

	private static GOTRState[] createStates()
	{
		// The task applies in the ACTIVE and FINISHING states.
		GOTRState[] states = new GOTRState[constants[0]];

		states[constants[1]] = GOTRState.ACTIVE;
		states[constants[2]] = GOTRState.FINISHING;

		return states;
	}

	@Override
	protected boolean helper()
	{
		return constants[2] != 0;
	}

	private static boolean isNonPositive(int n)
	{
		return n <= 0;
	}

	private static boolean isNull(Object o)
	{
		return o == null;
	}

	private static boolean isNonZero(int n)
	{
		return n != 0;
	}

	private static boolean isLessThan(int n, int n1)
	{
		return n < n1;
	}

	private static boolean notEqual(int n, int n1)
	{
		return n != n1;
	}

	private static int[] constants;

	// Index 3 is the essence item id, indexes 4 to 7 are the degraded pouch item ids
	private static void initConstants()
	{
		// Index 0 works out to 2, index 1 to 0 and index 2 to 1.
		constants = new int[8];
		constants[0] = 0x0019 ^ 0x001b;
		constants[1] = (0x5ae5 ^ 0x5ad1) & (0x52a5 ^ 0x52b1 ^ (0x684a ^ 0x6868) ^ -1);
		constants[2] = 0x033b ^ 0x033a;
		constants[3] = 26879;
		constants[4] = 5511;
		constants[5] = 5513;
		constants[6] = 5515;
		constants[7] = 26786;
	}

	private static String decrypt(String encrypted, String key)
	{
		try {
			// The Blowfish key is the MD5 digest of the key string.
			SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			// Mode 2 is Cipher.DECRYPT_MODE.
			cipher.init(constants[0], secretKeySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null after the stack trace is printed.
		return null;
	}

	private static boolean isEqual(int n, int n1)
	{
		return n == n1;
	}
}
