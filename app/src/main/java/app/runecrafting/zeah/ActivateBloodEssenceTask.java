/*
 * Tries to turn the item with id constants[3] into the one with id constants[2]. Each run returns
 * false, and does nothing, when the inventory is full, already holds an item with id constants[2],
 * or holds no item with id constants[3]. Otherwise it runs action strings[0] on the first item
 * with id constants[3] and returns true.
 */
package app.runecrafting.zeah;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Activating Blood Essence")
public class ActivateBloodEssenceTask extends Task {

    private static String[] strings;
    private static int[] constants;

    static {
        // Must run first, because initStrings sizes its array from constants[1] and
        // decryptBlowfish passes constants[4] to the cipher.
        initIntConstants();
initStrings();
    }

    private static void initStrings() {
        strings = new String[constants[1]];
strings[constants[0]] = decryptBlowfish("", "");
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    @Override
    public boolean run() {
        // Full inventory/no Blood Essence check
        if (notZero(Inventory.isFull() ? constants[1] : constants[0])) return constants[0] != 0;
        if (notZero(Inventory.contains(constants[2]) ? constants[1] : constants[0]))
            return constants[0] != 0; // Active Blood Essence exists
        if (isZero(Inventory.contains(constants[3]) ? constants[1] : constants[0]))
            return constants[0] != 0; // Inactive Blood Essence does not exist

        Inventory.getFirst(constants[3]).interact(strings[constants[0]]); // Interact with first inactive Blood Essence in inventory
        // constants[1] is 1, so this reports that an action was taken.
        return constants[1] != 0;
    }

    private static void initIntConstants() {
        constants = new int[5];
        constants[0] = 0;
        // " ".length() is 1, so strings has one slot; "  ".length() below is 2, the value of
        // Cipher.DECRYPT_MODE.
        constants[1] = " ".length();
        constants[2] = 26392;
        constants[3] = 26390;
        constants[4] = "  ".length();
    }

    private static boolean notZero(int n) {
        return n != 0;
    }

    private static String decryptBlowfish(String encoded, String key) {

        try {

            // The key bytes are the digest of the UTF-8 key; the input is Base64 text that is
            // decoded, decrypted and read back as UTF-8.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "Blowfish");

            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // On any exception the stack trace is printed and control falls through to return
            // null.
            e.printStackTrace();
        }

        return null;
    }
}
