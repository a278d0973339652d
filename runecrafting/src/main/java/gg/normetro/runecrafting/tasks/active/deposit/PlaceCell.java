/*
 * Picks the cell tile to place the held cell on and clicks it. execute checks the region, the held
 * cell, the config and the player's area, then ranks candidate tiles with CELL_TILE_COMPARATOR,
 * breaking ties by object id and then by distance. It interacts with the top tile if it lies
 * within a distance limit. The text it matches against comes from the static strings table, which
 * the static initializer fills after the constants table that indexes it.
 */
package gg.normetro.runecrafting.tasks.active.deposit;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;

@TaskDescriptor(name = "Placing a cell", priority = 3, blocking = true)
public class PlaceCell extends GOTRTask {
    /**
     * Six decrypted entries, sized by constants[10] = 6 and addressed only through constants
     * indexes, so the constants table must exist first.
     */
    private static String[] strings;
    /**
     * Lookup table of plain ints; for example constants[1] = 0 and constants[2] = 1 serve as
     * false/true and as first indexes.
     */
    private static int[] constants;

    // Tiles with a matching NPC nearby sort first, lowest health ratio first; an unknown ratio (-1) sorts last
    private static final Comparator<TileObject> CELL_TILE_COMPARATOR = (a, b) ->
    {
        // Tile a is matched against an NPC named strings[5] and tile b against strings[4], so the
        // two sides can look for different names.
        NPC aNpc = NPCs.getNearest(a.getWorldLocation(), n -> isNotNull(n.getName()) && isNonZero(strings[constants[9]].equals(n.getName()) ? 1 : 0));
        NPC bNpc = NPCs.getNearest(b.getWorldLocation(), n -> isNotNull(n.getName()) && isNonZero(strings[constants[8]].equals(n.getName()) ? 1 : 0));
        // Both missing gives 0; only a missing gives 1, so a sorts after b; only b missing gives
        // -1.
        if (isNull(aNpc) && isNull(bNpc))
            return constants[1];
        if (isNull(aNpc))
            return constants[2];
        if (isNull(bNpc))
            return constants[6];
        // A ratio of -1 becomes Integer.MAX_VALUE, so ratios 30 and -1 compare as 30 < 2147483647
        // and the tile with the known ratio wins.
        int aHealth = isEqual(aNpc.getHealthRatio(), constants[6]) ? constants[7] : aNpc.getHealthRatio();
        int bHealth = isEqual(bNpc.getHealthRatio(), constants[6]) ? constants[7] : bNpc.getHealthRatio();
        return Integer.compare(aHealth, bHealth);
    };

    @Inject
    public PlaceCell(SquireGOTRPlugin plugin) {
        super(plugin, GOTRState.ACTIVE, GOTRState.FINISHING);
    }

    static {
        // Order matters: initStrings sizes and indexes its array from constants, and the
        // comparator reads strings only when it is called.
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[10]];
        strings[constants[1]] = decryptCipher("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[0]] = decryptXor("", "");
        strings[constants[5]] = decryptCipher("", "");
        strings[constants[8]] = decryptCipher("", "");
        strings[constants[9]] = decryptCipher("", "");
    }

    private static void initConstants() {
        constants = new int[12];
        constants[0] = 2;
        constants[1] = 0;
        constants[2] = 1;
        constants[3] = 16;
        constants[4] = 32;
        constants[5] = 3;
        constants[6] = -1;
        constants[7] = 0x7fffffff;
        constants[8] = 4;
        constants[9] = 5;
        constants[10] = 6;
        constants[11] = 8;
    }

    @Override
    protected boolean execute() {
        Item cell = plugin.getCell();
        // constants[1] is 0, so every early return here reports false.
        if (!isNonZero(plugin.isInRegion() ? 1 : 0) || isNull(cell))
            return constants[1] != 0;
        // A cell whose name holds strings[0] is skipped when guardian crafting is enabled in the
        // config.
        if (isNonZero(cell.getName().contains(strings[constants[1]]) ? 1 : 0) && isNonZero(config.craftGuardian() ? 1 : 0))
            return constants[1] != 0;
        Player player = Players.getLocal();
        // The work goes ahead only when the player stands in neither the portal area nor the
        // agility area; otherwise the else branch returns false.
        if (isZero(SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(player) ? 1 : 0) && !isNonZero(SquireGOTRPlugin.AGILITY_REMAINS_AREA.contains(player) ? 1 : 0)) {
            // Cells whose name holds strings[1] get a 16-tile limit, the rest 32.
            int maxDistance = isNonZero(cell.getName().contains(strings[constants[2]]) ? 1 : 0) ? constants[3] : constants[4];
            TileObject nextToPlace = TileObjects.getAll(o -> o.getName().contains(strings[constants[5]]))
                    .stream()
                    .min(CELL_TILE_COMPARATOR
                            .thenComparing(TileObject::getId)
                            .thenComparing(o -> o.distanceTo(player)))
                    .orElse(null);
            if (isNull(nextToPlace))
                return constants[1] != 0;
            if (isGreater(nextToPlace.distanceTo(player), maxDistance))
                return constants[1] != 0;
            // While the player is still moving it returns true without clicking again.
            if (isNonZero(player.isMoving() ? 1 : 0))
                return constants[2] != 0;
            // strings[2] is the interaction action, and a click counts as success.
            nextToPlace.interact(strings[constants[0]]);
        } else
            return constants[1] != 0;
        return constants[2] != 0;
    }

    private static boolean isNotNull(Object _a) {
        return _a != null;
    }

    private static boolean isNull(Object _a) {
        return _a == null;
    }

    private static boolean isLess(int _a, int _b) {
        return _a < _b;
    }

    private static boolean isZero(int _a) {
        return _a == 0;
    }

    private static boolean isNonZero(int _a) {
        return _a != 0;
    }

    private static boolean isGreater(int _a, int _b) {
        return _a > _b;
    }

    private static boolean isEqual(int _a, int _b) {
        return _a == _b;
    }

    private static String decryptXor(String encoded, String key) {
        // The input is first Base64-decoded to UTF-8 text before the XOR pass.
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        for (int i = constants[1]; isLess(i, length); i++) {
            char c = chars[i];
            // The key repeats in a cycle: with a 3-character key, character 4 uses key character 4
            // % 3 = 1.
            c ^= keyChars[keyIndex % keyChars.length];
            out.append((char) c);
            keyIndex++;
        }
        return String.valueOf(out);
    }

    private static String decryptCipher(String ct, String key) {
        try {
            // The key bytes are the message digest of the key string rather than the raw string.
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[0] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ct.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure is printed and turned into a null entry instead of stopping class
            // loading.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String ct, String key) {
        try {
            // The digest is cut to constants[11] = 8 bytes, the key length DES takes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ct.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
