package gg.normetro.runecrafting.tasks.activating;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.TileObject;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(name = "Grabbing uncharged cells", priority = 15, blocking = true)
public class GetUnchargedCells extends GOTRTask {
	@Inject
	public GetUnchargedCells(SquireGOTRPlugin plugin) {
		super(plugin, GOTRState.ACTIVATING);
	}
	private static String[] actions;
	static {
		actions = new String[1];
		actions[0] = decrypt("5RS/q1ZdPhE=", "TcAKE");
	}

	// Blowfish-decrypts a Base64 string with the MD5 of the key
	private static String decrypt(String encrypted, String key) {
		try {
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("MD5")
					.digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish");
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.getDecoder()
					.decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected boolean execute() {
		if (plugin.getUnchargedCells() == 10) {
			return false;
		}
		if ( SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains( Players.getLocal() ) ) {
			return false;
		}
		TileObject unchargedCellTable = plugin.getUnchargedCellTable();
		if (unchargedCellTable != null && Reachable.isInteractable(unchargedCellTable)) {
			unchargedCellTable.interact(actions[0]);
			return true;
		}
		return false;
	}
}
