/*
 * Takes runes back out of essence pouches while the minigame is active or finishing, limited by
 * the free inventory space. It gives up when the plugin reports isInRegion, when five or fewer
 * slots are free, or when no object named by textValues[0] is nearby. Each call walks the
 * inventory items whose names end in textValues[2], maps them to Pouch entries and empties at most
 * two of them. Each pouch's recorded holding is lowered and the plugin's last-empty tick is set.
 * The method returns true only when something was taken out.
 */
package gg.normetro.runecrafting.tasks.pouches;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.Pouch;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.Item;
import net.runelite.api.TileObject;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.items.Inventory;

/**
 * Priority 20 and, unlike the entrance task, not marked blocking.
 */
@TaskDescriptor(name = "Emptying pouches", priority = 20)
public class EmptyPouches extends GOTRTask
{
    
    private static String[] textValues;
    
    private static int[] intValues;
    
    static {
        initIntValues();
        initTextValues();
    }
    
    @Override
    protected boolean execute() {
        // A true isInRegion result skips the whole task.
        if (isNonZero(plugin.isInRegion() ? 1 : 0)) {
            return EmptyPouches.intValues[1] != 0;
        }
        // intValues[3] is 5, so with 5 or fewer free slots nothing is taken out.
        if (isAtMost(Inventory.getFreeSlots(), EmptyPouches.intValues[3])) {
            return EmptyPouches.intValues[1] != 0;
        }
        final TileObject nearest = TileObjects.getNearest(new String[] { EmptyPouches.textValues[EmptyPouches.intValues[1]] });
        if (isNull(nearest)) {
            return EmptyPouches.intValues[1] != 0;
        }
        // emptiedCount starts at 0 and pouchesLeft at 2, which caps one call at two pouches.
        int emptiedCount = EmptyPouches.intValues[1];
        int pouchesLeft = EmptyPouches.intValues[0];
        final Iterator<Item> iterator = Inventory.getAll(item -> item.getName().endsWith(EmptyPouches.textValues[EmptyPouches.intValues[0]])).iterator();
        while (isNonZero(iterator.hasNext() ? 1 : 0)) {
            final Item pouchItem = iterator.next();
            final Pouch pouch = Pouch.forItem(pouchItem.getId());
            // Items with the right name suffix but no Pouch mapping are passed over without using
            // up the two-pouch allowance.
            if (isNull(pouch)) {
                "".length();
                if (null != null) {
                    return ((0xdc ^ 0x9c ^ (0x23 ^ 0x64)) & (109 + 115 - 114 + 54 ^ 99 + 118 - 120 + 66 ^ -" ".length()) & 1) != 0;
                }
                continue;
            }
            // Only a pouch that holds something counts against pouchesLeft; empty pouches are
            // stepped over.
            if (!isZero(pouchesLeft)) {
                if (isPositive(pouch.getHolding())) {
                    // never take out more than the inventory has room for
                    final int min = Math.min(Inventory.getFreeSlots() - emptiedCount, pouch.getHolding());
                    // Negative only when earlier pouches already claimed more than the current
                    // free-slot count; the loop then stops.
                    if (isNegative(min)) {
                        "".length();
                        if ("  ".length() <= 0) {
                            return ((0xa9 ^ 0x9c ^ (0x71 ^ 0x42)) & (0x63 ^ 0x46 ^ (0x64 ^ 0x47) ^ -" ".length()) & 1) != 0;
                        }
                        break;
                    }
                    pouchItem.interact(EmptyPouches.textValues[EmptyPouches.intValues[2]]);
                    // The holding drops by the amount planned, not by a count read back from the
                    // inventory.
                    pouch.addHolding(-min);
                    emptiedCount += min;
                    --pouchesLeft;
                    // Records the tick of this empty on the plugin after each pouch.
                    plugin.setLastEmptyTick();
                }
                "".length();
                if (" ".length() <= ((0x6f ^ 0x64 ^ (0xef ^ 0x85)) & (0xf3 ^ 0x96 ^ (3 ^ 7) ^ -" ".length()))) {
                    return ((0x2c ^ 0xb ^ (7 ^ 8)) & (16 + 127 - 81 + 96 ^ 178 + 156 - 323 + 171 ^ -" ".length()) & 1) != 0;
                }
                continue;
            }
            "".length();
            if (-" ".length() == " ".length()) {
                return ((0x5a ^ 0x16) & ~(0x6a ^ 0x26) & 1) != 0;
            }
            // Reached once two pouches have been emptied; the rest of the inventory is not read.
            break;
        }
        if (isPositive(emptiedCount)) {
            "".length();
            if ("  ".length() < -" ".length()) {
                return ((0xb9 ^ 0x82) & ~(0x65 ^ 0x5e) & 1) != 0;
            }
            // Something was taken out, so the tick counts as used.
            return EmptyPouches.intValues[2] != 0;
        }
        return EmptyPouches.intValues[1] != 0;
    }
    
    private static void initIntValues() {
        (EmptyPouches.intValues = new int[5])[0] = "  ".length();
        // Works out to 8 & ~8, which is 0, used for the false returns, counters and slot index 0.
        EmptyPouches.intValues[1] = (0x5C ^ 0x7B ^ (0x87 ^ 0xA8)) & (35 + 4 - -101 + 42 ^ 61 + 103 - 136 + 162 ^ -" ".length());
        EmptyPouches.intValues[2] = " ".length();
        EmptyPouches.intValues[3] = 0x45 ^ 0x2B ^ (0x6F ^ 4);
        // Slot 4 is 3, the size of textValues.
        EmptyPouches.intValues[4] = "   ".length();
    }
    
    private static boolean isAtMost(final int lhs, final int rhs) {
        return lhs <= rhs;
    }
    
    private static boolean isLess(final int lhs, final int rhs) {
        return lhs < rhs;
    }
    
    private static boolean isPositive(final int n) {
        return n > 0;
    }
    
    private static boolean isNegative(final int n) {
        return n < 0;
    }
    
    private static void initTextValues() {
        (EmptyPouches.textValues = new String[EmptyPouches.intValues[4]])[EmptyPouches.intValues[1]] = cipherDecrypt("", "");
        EmptyPouches.textValues[EmptyPouches.intValues[2]] = xorDecrypt("", "");
        EmptyPouches.textValues[EmptyPouches.intValues[0]] = xorDecrypt("", "");
    }
    
    @Override
    protected boolean helper() {
        // Always reports true, since intValues[2] is 1.
        return EmptyPouches.intValues[2] != 0;
    }
    
    // Decrypts Base64 data with a key derived from the digest of the password
    private static String cipherDecrypt(final String encodedData, final String password) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // intValues[0] is 2, the Cipher.DECRYPT_MODE constant.
            cipher.init(EmptyPouches.intValues[0], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    // Base64-decodes the text and XORs it with the repeated key characters
    private static String xorDecrypt(String text, final String password) {
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = password.toCharArray();
        int index = 0;
        final char[] charArray = text.toCharArray();
        final int length = charArray.length;
        int i = EmptyPouches.intValues[1];
        while (isLess(i, length)) {
            final char character = charArray[i];
            // The key cycles as in the other decoder: the character at position n uses keyChars[n
            // % key length].
            builder.append((char)(character ^ keyChars[index % keyChars.length]));
            "".length();
            ++index;
            ++i;
            "".length();
            if (-"  ".length() > 0) {
                return null;
            }
        }
        return String.valueOf(builder);
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    @Inject
    public EmptyPouches(final SquireGOTRPlugin plugin) {
        // Active in both the ACTIVE and FINISHING states.
        super(plugin, GOTRState.ACTIVE, GOTRState.FINISHING);
    }
    
    private static boolean isNull(final Object o) {
        return o == null;
    }
}
