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
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(
	name = "Creating essence",
	priority = 1,
	blocking = true
)
public class CreateEssence extends GOTRTask {
	
	@Inject
	public CreateEssence(final SquireGOTRPlugin plugin) {
		super(plugin, new GOTRState[]
						  {
							  GOTRState.COUNTDOWN,
							  GOTRState.ACTIVE
						  });
		
	}
	
	
	@Override
	public boolean execute() {
		if (plugin.getState() == GOTRState.ACTIVATING) {
			if (plugin.getFragments() < config.fragmentAmount()) {
				return false;
			}
		}
		
		final TileObject essencePile = TileObjects.getNearest(43754);
		
		final Player localPlayer = Players.getLocal();
		if (Inventory.isFull()) {
			return false;
		}
		
		if (essencePile == null) {
			return false;
		}
		
		if (SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(localPlayer)) {
			return false;
		}
		
		if (SquireGOTRPlugin.AGILITY_REMAINS_AREA.contains(localPlayer) && plugin.getFragments() < config.fragmentAmount()) {
			return false;
		}
		
		if (plugin.shouldMineFragments()) {
			return false;
		}
		
		if (plugin.getTicksSinceFill() > 2 && (Players.getLocal().getAnimation() == CRAFTING_ANIMATION)) {
			//Do nothing
			return true;
		}
		
		if (!Reachable.isInteractable(essencePile)) {
			Movement.walkTo(essencePile);
			return true;
		}
		
		if (isPathingTowards((GameObject) essencePile)) {
			return false;
		}
		
		essencePile.interact(strings[0]);
		
		sleep(1);
		
		return true;
	}
	
	private static String[] strings;
	
	private static void initStrings() {
		strings = new String[]{decryptXor("", "")};
	}
	
	static {
		initStrings();
		
	}
	
	// Base64-decodes the text, then XORs it with the repeating key
	private static String decryptXor(String encoded, final String key) {
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
		final StringBuilder sb = new StringBuilder();
		final char[] charArray = key.toCharArray();
		int n = 0;
		for (char c : encoded.toCharArray()) {
			sb.append((char)(c ^ charArray[n % charArray.length]));
			++n;
			"".length();
			if (null != null) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
}
