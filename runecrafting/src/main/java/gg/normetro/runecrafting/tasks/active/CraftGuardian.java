package gg.normetro.runecrafting.tasks.active;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.GuardianInfo;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.GameObject;
import net.runelite.api.Item;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(
	name = "Crafting a guardian",
	priority = 10,
	blocking = true
)
public class CraftGuardian extends GOTRTask {
	
	@Inject
	public CraftGuardian(final SquireGOTRPlugin plugin) {
		super(plugin, new GOTRState[]
						  {
							  GOTRState.ACTIVE,
							  GOTRState.FINISHING
						  });
		
	}
	
	
	@Override
	protected boolean execute() {
		if (plugin.isInRegion() && config.craftGuardian() && Inventory.contains(1755) && !SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal())) {
			if (SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(Players.getLocal())) {
				return false;
			}
			final Item cell = plugin.getCell();
			if (isNull(cell)) {
				return false;
			}
			
			if (cell.getId() != 26886) {
				return false;
			}
			
			if (!plugin.isGuardianNeeded()) {
				return false;
			}
			
			final GuardianInfo next = plugin.getNextGuardian();
			if (isNull(next)) {
				return false;
			}
			
			final GameObject pile = next.isCatalytic() ? plugin.getCatalyticEssencePile() : plugin.getElementalEssencePile();
			if (isNull(pile)) {
				return false;
			}
			if (pile.distanceTo(Players.getLocal()) <= 4 && Players.getLocal().isAnimating()) {
				//Do nothing
				return true;
			}
			
			pile.interact(strings[0]);
			return true;
		}
		return false;
	}
	
	private static boolean isNull(final Object object) {
		return object == null;
	}
	
	private static void initStrings() {
		strings = new String[]{decryptDes("", "")};
	}
	
	// Deciphers the Base64 text with a DES key taken from the digest of the password
	private static String decryptDes(final String encoded, final String password) {
		try {
			final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), 8), "DES");
			final Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	static {
		initStrings();
		
	}
	
	private static String[] strings;
}
