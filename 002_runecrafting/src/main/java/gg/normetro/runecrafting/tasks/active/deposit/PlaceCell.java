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
import java.util.function.Function;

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
    private static String[] S;
    private static int[] C;

    // Tiles with a matching NPC nearby sort first, lowest health ratio first; an unknown ratio (-1) sorts last
    private static final Comparator<TileObject> CELL_TILE_COMPARATOR = (a, b) ->
    {
        NPC aIsUsed = NPCs.getNearest(a.getWorldLocation(), n -> isNotNull(n.getName()) && isNonZero(S[C[9]].equals(n.getName()) ? 1 : 0));
        NPC bIsUsed = NPCs.getNearest(b.getWorldLocation(), n -> isNotNull(n.getName()) && isNonZero(S[C[8]].equals(n.getName()) ? 1 : 0));
        if (isNull(aIsUsed) && isNull(bIsUsed))
            return C[1];
        if (isNull(aIsUsed))
            return C[2];
        if (isNull(bIsUsed))
            return C[6];
        int ah = isEqual(aIsUsed.getHealthRatio(), C[6]) ? C[7] : aIsUsed.getHealthRatio();
        int bh = isEqual(bIsUsed.getHealthRatio(), C[6]) ? C[7] : bIsUsed.getHealthRatio();
        return Integer.compare(ah, bh);
    };

    @Inject
    public PlaceCell(SquireGOTRPlugin plugin) {
        super(plugin, GOTRState.ACTIVE, GOTRState.FINISHING);
    }

    static {
        initConstants();
        initStrings();
    }

    private static void initStrings() {
        S = new String[C[10]];
        S[C[1]] = decryptCipher("", "");
        S[C[2]] = decryptDes("", "");
        S[C[0]] = decryptXor("", "");
        S[C[5]] = decryptCipher("", "");
        S[C[8]] = decryptCipher("", "");
        S[C[9]] = decryptCipher("", "");
    }

    private static void initConstants() {
        C = new int[12];
        C[0] = 2;
        C[1] = 0;
        C[2] = 1;
        C[3] = 16;
        C[4] = 32;
        C[5] = 3;
        C[6] = -1;
        C[7] = 0x7fffffff;
        C[8] = 4;
        C[9] = 5;
        C[10] = 6;
        C[11] = 8;
    }

    @Override
    protected boolean execute() {
        Item cell = plugin.getCell();
        if (!isNonZero(plugin.isInRegion() ? 1 : 0) || isNull(cell))
            return C[1] != 0;
        if (isNonZero(cell.getName().contains(S[C[1]]) ? 1 : 0) && isNonZero(config.craftGuardian() ? 1 : 0))
            return C[1] != 0;
        Player player = Players.getLocal();
        if (isZero(SquireGOTRPlugin.PORTAL_REMAINS_AREA.contains(player) ? 1 : 0) && !isNonZero(SquireGOTRPlugin.AGILITY_REMAINS_AREA.contains(player) ? 1 : 0)) {
            int maxDistance = isNonZero(cell.getName().contains(S[C[2]]) ? 1 : 0) ? C[3] : C[4];
            TileObject nextToPlace = TileObjects.getAll(o -> o.getName().contains(S[C[5]]))
                    .stream()
                    .min(CELL_TILE_COMPARATOR
                            .thenComparing((Function<TileObject, Integer>) TileObject::getId)
                            .thenComparing(o -> o.distanceTo(player)))
                    .orElse(null);
            if (isNull(nextToPlace))
                return C[1] != 0;
            if (isGreater(nextToPlace.distanceTo(player), maxDistance))
                return C[1] != 0;
            if (isNonZero(player.isMoving() ? 1 : 0))
                return C[2] != 0;
            nextToPlace.interact(S[C[0]]);
        } else
            return C[1] != 0;
        return C[2] != 0;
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

    private static String decryptXor(String ct, String key) {
        ct = new String(java.util.Base64.getDecoder().decode(ct.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder out = new StringBuilder();
        char[] kc = key.toCharArray();
        int ki = C[1];
        char[] cc = ct.toCharArray();
        int n = cc.length;
        for (int i = C[1]; isLess(i, n); i++) {
            char z = cc[i];
            z ^= kc[ki % kc.length];
            out.append((char) z);
            ki++;
        }
        return String.valueOf(out);
    }

    private static String decryptCipher(String ct, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(C[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ct.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String ct, String key) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), C[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(C[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ct.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
