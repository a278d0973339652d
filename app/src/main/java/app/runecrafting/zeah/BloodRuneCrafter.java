package app.runecrafting.zeah;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(name = "Crafting Blood Runes")
public class BloodRuneCrafter extends Task
{
	private static final        WorldArea    altarArea;
	private static final        WorldPoint   altarPoint;
	private final               RunecraftHelper       context;
	private final               SquireZeahRunecrafter plugin;
	private static       int[] intConstants;
	private static       String[] stringConstants;
	
	static {
		initIntConstants();
		initStringConstants();
		altarArea = new WorldArea(intConstants[6], intConstants[7], intConstants[8], intConstants[9], intConstants[0]);
		altarPoint = new WorldPoint(intConstants[10], intConstants[11], intConstants[0]);
	}
	
	private void interactWithObject(TileObject object)
	{
		object.interact(stringConstants[intConstants[0]]);
	}
	
	private static boolean isNonNull(Object o) { return o != null; }
	
	private boolean hasRunesForCrafting()
	{
		int check;
		if (isNonZero((altarArea.contains(Players.getLocal()) ? 1 : 0))) {
			if (isZero((Inventory.contains(new int[]{intConstants[3]}) ? 1 : 0))) {
				if (isNonZero((Inventory.contains(new int[]{intConstants[4]}) ? 1 : 0))) {
					check = intConstants[1];
					return (check & 1) != 0;
				}
			}
		}
		check = intConstants[0];
		return (check & 1) != 0;
	}
	
	private static boolean isZero(int i) { return i == 0; }
	
	private boolean shouldCraft()
	{
		int check = (!isZero((isFinishedCrafting() ? 1 : 0)) || isNonZero((hasRunesForCrafting() ? 1 : 0)))
				? intConstants[1]
				: intConstants[0];
		return (check & 1) != 0;
	}
	
	private static boolean isEqual(int i, int i1) { return i == i1; }
	
	@Inject
	public BloodRuneCrafter(RunecraftHelper context, SquireZeahRunecrafter plugin)
	{
		this.context = context;
		this.plugin = plugin;
	}
	
	private boolean isFinishedCrafting()
	{
		int check;
		if (isZero((Inventory.contains(new int[]{intConstants[2]}) ? intConstants[1]
												: intConstants[0]))
				&& isEqual(context.getRemainingLevel(), context.getLevel())
				&& isNonZero((Inventory.isFull() ? intConstants[1]
												: intConstants[0]))) {
			check = intConstants[1];
			return (check & 1) != 0;
		} else {
			check = intConstants[0];
			return (check & 1) != 0;
		}
	}
	
	private TileObject findNearestAltar()
	{
		TileObject altar = TileObjects.getNearest(intConstants[5]);
		if (isNonNull(altar) && isNonZero((Reachable.isInteractable(altar) ? 1 : 0)))
			return altar;
		return null;
	}
	
	private void walkToAltar() { Movement.walkTo(altarPoint); }
	
	// Base64-decodes the input and XORs it with the repeating key
	private static String decodeString(String encoded, String key)
	{
		encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)),
						 StandardCharsets.UTF_8);
		StringBuilder result = new StringBuilder();
		char[]
				keyChars = key.toCharArray(),
				chars;
		final int length;
		int i = intConstants[0];
		chars = encoded.toCharArray();
		length = chars.length;
		i = intConstants[0];
		while (isLessThan(i, length)) {
			char c = chars[i];
			result.append((char) (c ^ keyChars[i % keyChars.length]));
			i += intConstants[1];
		}
		
		return String.valueOf(result);
	}
	
	private static boolean isNonZero(int i) { return i != 0; }
	
	private static boolean isLessThan(int i, int i1) { return i < i1; }
	
	private static void initIntConstants()
	{
		BloodRuneCrafter.intConstants = new int[12];
		BloodRuneCrafter.intConstants[0] = 0;
		BloodRuneCrafter.intConstants[1] = 1;
		BloodRuneCrafter.intConstants[2] = 13445;
		BloodRuneCrafter.intConstants[3] = 13446;
		BloodRuneCrafter.intConstants[4] = 7938;
		BloodRuneCrafter.intConstants[5] = 27978;
		BloodRuneCrafter.intConstants[6] = 1710;
		BloodRuneCrafter.intConstants[7] = 3821;
		BloodRuneCrafter.intConstants[8] = 18;
		BloodRuneCrafter.intConstants[9] = 17;
		BloodRuneCrafter.intConstants[10] = 1719;
		BloodRuneCrafter.intConstants[11] = 3828;
	}
	
	private static void initStringConstants()
	{
		BloodRuneCrafter.stringConstants = new String[BloodRuneCrafter.intConstants[1]];
		BloodRuneCrafter.stringConstants[BloodRuneCrafter.intConstants[0]] = decodeString("", "");
	}
	
	@Override
	public boolean run()
	{
		TileObject altar;
		
		if (isNonZero((plugin.isActive() ? 1 : 0))) {
			if (isNonZero((shouldCraft() ? 1 : 0))) {
				if (isNonZero((isNonNull((altar = findNearestAltar())) ? 1
																	   : 0))) {
					interactWithObject(altar);
					return intConstants[1] != 0;
				}
				walkToAltar();
				return intConstants[1] != 0;
			}
		}
		return intConstants[0] != 0;
	}
}
