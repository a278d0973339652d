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

import net.runelite.api.ChatMessageType;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ChatMessage;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.movement.pathfinder.Walker;

@TaskDescriptor(
	name = "Mining inital fragments",
	priority = 12,
	register = true,
	blocking = true
)
public class MineLargePile extends GOTRTask {
	
	@Inject
	public MineLargePile(final SquireGOTRPlugin plugin) {
		super(plugin, new GOTRState[]
						  {
							  GOTRState.ACTIVATING,
							  GOTRState.COUNTDOWN,
							  GOTRState.ACTIVE
						  });
		
	}
	
	
	private boolean first;
	protected static final WorldPoint START_ESSENCE_PILES_LOCATION = new WorldPoint(3628, 9492, 0);
	
	@Override
	protected boolean helper() {
		if (plugin.getState() == GOTRState.ACTIVATING) {
			first = true;
		}
		
		return false;
	}
	
	@Subscribe
	public void onChatMessage(final ChatMessage event) {
		if (event.getType() != ChatMessageType.GAMEMESSAGE)
			return;
		
		if (event.getMessage().contains(strings[1])) {
			sleep(Rand.nextInt(4, 8));
		}
	}
	
	@Override
	protected boolean execute() {
		if (Game.getState() != GameState.LOGGED_IN) {
			return false;
		}
		final Player player = Players.getLocal();
		if (SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(player)) {
			return false;
		}
		
		if (!plugin.isInRegion()) {
			first = false;
			return false;
		}
		
		if (plugin.getFragments() > config.fragmentAmount()) {
			first = false;
			return false;
		}
		
		if (!first) {
			return false;
		}
		
		// The pile to mine depends on the agility level
		TileObject target;
		if (Skills.getLevel(Skill.AGILITY) >= 56) {
			target = TileObjects.getNearest(43719);
		} else {
			target = TileObjects.getNearest(43717);
		}
		
		if (target == null) {
			if (!Movement.isWalking()) {
				Movement.walkTo(START_ESSENCE_PILES_LOCATION);
			}
			
			return true;
		}
		
		final boolean canReach = Reachable.isInteractable(target);
		if (shouldMove() && !canReach && !player.isAnimating()) {
			Walker.walkTo(target.getWorldLocation());
			return true;
		}
		
		if (!canReach) {
			return true;
		}
		
		if (Players.getLocal().isAnimating() && first) {
			//Do nothing, we are mining
			return true;
		}
		
		if (plugin.getNextGameStart() == null || !isPathingTowards((GameObject) target)) {
			target.interact(strings[0]);
			sleep(2);
		}
		
		return true;
	}
	
	static {
		initStrings();
		
	}
	
	private static void initStrings() {
		strings = new String[]{decrypt("", ""), decryptXor("", "")};
	}
	
	private static String[] strings;
	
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
			if (" ".length() < 0) {
				return null;
			}
		}
		return String.valueOf(sb);
	}
	
	// Deciphers the Base64 text with a key derived from the digest of the password
	private static String decrypt(String encoded, final String password) {
		try {
			final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
			final Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
}
