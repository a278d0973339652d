/*
 * Runs one step of essence-block mining each time run is called. A static initializer fills the
 * integer table first, then the string table, then builds the fixed points and areas from the
 * integers. run checks shouldPause, which reads the runecrafter's active flag, the helper's
 * levels, the inventory and the player's position. If none of those conditions holds, it interacts
 * with a reachable block near the player or walks toward the mine. The integer table is shared by
 * every method, for object ids, distances, coordinates and array indices.
 */
package app.runecrafting.zeah;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;
import net.unethicalite.api.movement.Reachable;

@TaskDescriptor(name = "Mining Essence Blocks")
public class EssenceMiner extends Task
{
    /**
     * WorldArea takes x, y, width, height and plane, so this covers 55 by 17 tiles from (1708,
     * 3871) on plane 0; walkToMine checks whether the player is inside it.
     */
    private static final WorldArea mineArea;
    /**
     * Covers 18 by 17 tiles from (1710, 3821) on plane 0, tested by hasRequiredItems.
     */
    private static final WorldArea depositArea;
    /**
     * Holds two interaction actions: slot 0 is used by interactIfIdle and slot 1 by
     * mineNearestBlock.
     */
    private static String[] stringConstants;

    /**
     * Is (1761, 3875), the fallback target when no object with id 34741 is found.
     */
    private static final WorldPoint walkPoint;
    /**
     * Is (1761, 3852); the player counts as far from it beyond 20 tiles.
     */
    private static final WorldPoint standPoint;
    private static int[] intConstants;

    static {
        // build the constant pools before anything uses them
        initIntConstants();
        // Must come after initIntConstants, because the string table takes its length and slot
        // indices from intConstants.
        initStringConstants();

        standPoint  = new WorldPoint(intConstants[9], intConstants[10], intConstants[0]);
        walkPoint   = new WorldPoint(intConstants[9], intConstants[11], intConstants[0]);
        depositArea = new WorldArea(
                intConstants[12], intConstants[13], intConstants[14], intConstants[15], intConstants[0]
        );
        mineArea = new WorldArea(
                intConstants[16], intConstants[17], intConstants[18], intConstants[15], intConstants[0]
        );
    }


    private final SquireZeahRunecrafter runecrafter;
    private final RunecraftHelper context; // injected via constructor

    /**
     * Uses a strict comparison, so 21 tiles away gives true and exactly 20 gives false.
     */
    private boolean isFarFromStand() {
        return isGreater(standPoint.distanceTo(Players.getLocal().getWorldLocation()), intConstants[5]);
    }

    /**
     * True only when the helper's level equals its remaining level and the inventory is full.
     */
    private boolean isAtDepositSpot() {
        return intEquals(context.getLevel(), context.getRemainingLevel()) && isNonZero(Inventory.isFull() ? 1 : 0);
    }


    private boolean hasRequiredItems() {
        // inside the deposit area while carrying either essence item
        return isNonZero(depositArea.contains(Players.getLocal()) ? 1 : 0) &&
                (isNonZero(Inventory.contains(intConstants[2]) ? 1 : 0) ||
                        isNonZero(Inventory.contains(intConstants[3]) ? 1 : 0));
    }


    private boolean isInventoryFull() {
        return Inventory.isFull();
    }

    private boolean isInactive() {
        return isZero(runecrafter.isActive() ? 1 : 0);
    }

    /**
     * By De Morgan, this pauses when any one holds: runecrafter inactive, essence carried inside
     * the deposit area, full inventory, or at the deposit spot.
     */
    private boolean shouldPause() {
        return !(isZero(isInactive() ? 1 : 0) &&
                isZero(hasRequiredItems() ? 1 : 0) &&
                isZero(isInventoryFull() ? 1 : 0) &&
                !isNonZero(isAtDepositSpot() ? 1 : 0));
    }

    private static boolean isZero(final int n) {
        return n == 0;
    }

    /**
     * Reached only when interactOrApproach found no reachable block.
     */
    private void walkToMine() {
        // far from the stand point while inside the mine area: use the nearby object
        if (isNonZero(isFarFromStand() ? 1 : 0) && isNonZero(mineArea.contains(Players.getLocal()) ? 1 : 0)) {
            mineNearestBlock();
        } else {
            // otherwise head to the standPoint
            Movement.walkTo(standPoint);
        }
    }

    private void interactOrApproach() {
        TileObject block = findReachableBlock();
        if (isNonNull(block)) {
            interactIfIdle(block);
        } else {
            walkToMine();
        }
    }

    /**
     * Searches by id 34741 with no distance limit and uses action slot 1.
     */
    private void mineNearestBlock() {
        // find by ID
        TileObject nearest = TileObjects.getNearest(intConstants[6]);
        if (isNonNull(nearest)) {
            nearest.interact(stringConstants[intConstants[1]]);
        } else {
            // fallback: walk to the walkPoint
            Movement.walkTo(walkPoint);
        }
    }

    /**
     * idle is autoboxed from a primitive comparison, so the null check passes and the result
     * depends on whether the animation equals -1.
     */
    private void interactIfIdle(TileObject object)
    {
        Boolean idle = intEquals(Players.getLocal().getAnimation(), intConstants[4]);
        if (isNonNull(idle) && isNonZero(idle ? 1 : 0)) {
            object.interact(stringConstants[intConstants[0]]);
        }
    }

    private TileObject findReachableBlock()
    {
        // Keeps candidates with actual id 8975 that are at most 10 tiles from the player.
        TileObject block = TileObjects.getNearest((TileObject candidate) -> {
            Boolean idMatches = (intEquals(candidate.getActualId(), intConstants[7]));
            if (isNonNull(idMatches) && !isNonZero(idMatches ? 1 : 0)) {
                return false;
            }

            Boolean inRange = isAtMost(candidate.distanceTo(Players.getLocal().getWorldLocation()), intConstants[8]);
            if (isNonNull(inRange) && !isNonZero(inRange ? 1 : 0)) {
                return false;
            }

            return true;
        });
        // A matching block that is not interactable, for example one 10 tiles away behind a wall,
        // yields null and sends the caller to walkToMine.
        return isNonNull(block) && isNonZero(Reachable.isInteractable(block) ? 1 : 0) ? block : null;
    }

    public boolean run() {
        if (isNonZero(shouldPause() ? 1 : 0)) {
            // Returns false, since intConstants[0] is 0; the other exit returns true.
            return intConstants[0] != 0;
        }
        interactOrApproach();
        return intConstants[1] != 0;
    }

    private static void initStringConstants()
    {
        // The length is intConstants[19], which is 2.
        stringConstants = new String[intConstants[19]];
        stringConstants[intConstants[0]] = decryptString("", "");
        stringConstants[intConstants[1]] = decodeString("", "");
    }

    /**
     * After Base64 decoding, each character is XORed with the key cycled by position; with a
     * three-character key, character 3 reuses key character 0.
     */
    private static String decodeString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();

        int index = intConstants[0];
        for (char c : encoded.toCharArray())
            result.append((char) (c ^ keyChars[index++ % keyChars.length]));
        return String.valueOf(result);
    }

    /**
     * The key is the digest of the key text cut to 8 bytes (intConstants[20]) for DES. On any
     * exception it prints the stack trace and returns null.
     */
    private static String decryptString(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), intConstants[20]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[19], keySpec);

            return new String(cipher.doFinal(Base64.getDecoder().decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private static boolean isNonZero(final int n) {
        return n != 0;
    }

    private static boolean isNonNull(Object o) {
        return o != null;
    }

    private static boolean intEquals(int a, int b) {
        return a == b;
    }

    private static boolean isGreater(int a, int b) {
        return a > b;
    }

    /**
     * Inclusive, so a candidate at exactly 10 tiles passes the range filter.
     */
    private static boolean isAtMost(int a, int b) {
        return a <= b;
    }


    /**
     * Guice supplies both collaborators, so the fields are set once and never reassigned.
     */
    @Inject
    public EssenceMiner(RunecraftHelper context, SquireZeahRunecrafter runecrafter) {
        this.context      = context;
        this.runecrafter  = runecrafter;
    }

    private static void initIntConstants()
    {
        // Slots 0 and 1 serve both as false and true and as array indices; slot 19 serves both as
        // the string table length and the cipher mode.
        intConstants = new int[21];

        intConstants[0] = 0;
        intConstants[1] = 1;
        intConstants[2] = 7938;
        intConstants[3] = 13446;
        intConstants[4] = -1;
        intConstants[5] = 20;
        intConstants[6] = 34741;
        intConstants[7] = 8975;
        intConstants[8] = 10;
        intConstants[9] = 1761;
        intConstants[10] = 3852;
        intConstants[11] = 3875;
        intConstants[12] = 1710;
        intConstants[13] = 3821;
        intConstants[14] = 18;
        intConstants[15] = 17;
        intConstants[16] = 1708;
        intConstants[17] = 3871;
        intConstants[18] = 55;
        intConstants[19] = 2;
        intConstants[20] = 8;
    }
}
