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
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.movement.Movement;

@TaskDescriptor(name = "Creating Dark Essence")
public class DarkEssenceCrafter extends Task {
    private final SquireZeahRunecrafter plugin;
    private static final int maxDistance;
    private static final WorldPoint essenceTile;

    private static String[] stringConstants;
    private static int[] intConstants;

    static {
        initIntConstants();
        initStringConstants();
        maxDistance = intConstants[3];
        essenceTile = new WorldPoint(intConstants[5], intConstants[6], intConstants[0]);
    }

    private TileObject findNearestEssence() {
        return TileObjects.getNearest(obj -> isLessOrEqual(obj
                .getWorldLocation()
                .distanceTo(Players.getLocal()
                                    .getWorldLocation()),
                                                           intConstants[3])
                                             && isEqual(obj.getId(),
                                                        intConstants[4]));
    }

    private void interactWithEssence() {
        TileObject object = findNearestEssence();
        if (isNonNull(object))
            object.interact(stringConstants[intConstants[0]]);
        else
            walkToEssence();
    }

    private static boolean isNonNull(Object o) { return o != null; }

    @Inject
    public DarkEssenceCrafter(SquireZeahRunecrafter plugin) { this.plugin = plugin; }

    @Override
    public boolean run() {
        if (isNonZero((plugin.isActive() ? 1 : 0)) && !isZero((hasEssence() ? 1 : 0))) {
            interactWithEssence();
            return intConstants[1] != 0;
        }
        return intConstants[0] != 0;
    }

    private boolean hasEssence() {
        int check;
        if (isNonZero((Inventory.isFull() ? 1
                                          : 0))
            && isNonZero(
                (Inventory.contains(intConstants[2]) ? 1 : 0))) {
            check = intConstants[1];
            return (check & 1) != 0;
        } else {
            check = intConstants[0];
            return (check & 1) != 0;
        }
    }

    private static boolean isEqual(int i, int i1) { return i == i1; }

    private static boolean isNonZero(int i) { return i != 0; }

    private static boolean isZero(int i) { return i == 0; }

    private static boolean isLessOrEqual(int i, int i1) { return i <= i1; }

    private static void initIntConstants() {
        intConstants = new int[9];
        DarkEssenceCrafter.intConstants[0] = 0;
        DarkEssenceCrafter.intConstants[1] = 1;
        DarkEssenceCrafter.intConstants[2] = 13445;
        DarkEssenceCrafter.intConstants[3] = 5;
        DarkEssenceCrafter.intConstants[4] = 27979;
        DarkEssenceCrafter.intConstants[5] = 1718;
        DarkEssenceCrafter.intConstants[6] = 3882;
        DarkEssenceCrafter.intConstants[7] = 49 ^ 57;
        DarkEssenceCrafter.intConstants[8] = 1 ^ 3;
    }

    private void walkToEssence() {
        if (isNonZero((Movement.shouldWalk() ? 1 : 0)))
            Movement.walkTo(essenceTile);
    }

    // Decrypts a Base64 DES ciphertext with a key derived from the digest of the given key
    private static String decryptString(String ciphertext, String key) {
        try {
            byte[] keyAsBytes = key.getBytes(StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance("");
            byte[] digestedKeyAsBytes = messageDigest.digest(keyAsBytes),
                    trimmedDigest = Arrays.copyOf(digestedKeyAsBytes, intConstants[7]);
            SecretKeySpec keySpec = new SecretKeySpec(trimmedDigest, "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] encryptedTextAsBytes = ciphertext.getBytes(StandardCharsets.UTF_8),
                    clearDataAsBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedTextAsBytes));
            return new String(clearDataAsBytes, StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void initStringConstants() {
        stringConstants = new String[intConstants[1]];
        stringConstants[intConstants[0]] = decryptString("", "");
    }
}
