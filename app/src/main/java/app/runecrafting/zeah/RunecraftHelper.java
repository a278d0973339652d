/*
 * Singleton shared by the tasks, holding a stored level and driving a loop through process(). Each
 * call to process() does exactly one step. If no item with id constants[2] remains, it resets the
 * level to 0 and sets the runecrafter active. Otherwise, if the dialog sprite text widget is
 * present, it parses a number from that text into the level. Failing both, it runs action
 * strings[0] on the first such item. getRemainingLevel derives its threshold from the inventory,
 * and BreakEssenceBlocksTask compares the stored level with that threshold.
 */
package app.runecrafting.zeah;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.items.Inventory;
import net.unethicalite.api.widgets.Widgets;

@Singleton
public class RunecraftHelper {

    private static final int sentinelLevel;
    private static final int maxLevel;
    private static final int slotLimit;
    private static String[] strings;
    private static int[] constants;
    private int level;
    private final SquireZeahRunecrafter runecrafter;

    static {
        // initIntConstants must run before initStrings, which sizes its array from constants[10];
        // the decoders read constants[1], [4] and [11]. The static finals then copy constants[3]
        // (-5), [10] (4) and [5] (108).
        initIntConstants();
initStrings();
        sentinelLevel = constants[3];
        slotLimit = constants[10];
        maxLevel = constants[5];
    }

    private int parseLevel(String message) {
        // String.split treats strings[1] and strings[2] as regular expressions. This keeps the
        // text before the first strings[1] match, then the piece after the first strings[2] match.
        // A missing piece throws ArrayIndexOutOfBoundsException, which setLevelFromText catches.
        String rawLevel = message.split(strings[constants[0]])[constants[1]].split(strings[constants[4]])[constants[0]];
        return Integer.parseInt(rawLevel);
    }

    public int getRemainingLevel() {
        // Starts at 108 and drops 4 for each passing check in countEssenceItems, so results range
        // from 92 to 108; for example, two passing checks give 100.
        return constants[5] - countEssenceItems();
    }

    // Called once the tracked item is no longer in the inventory.
    private void markEssenceGathered() {
        // Here constants[0] is 1 and constants[1] is 0, so this sets the runecrafter active and
        // the level to 0.
        runecrafter.setActive(constants[0] != 0);
        setLevel(constants[1]);
    }

    // checks whether the dialog text widget is present
    private boolean isDialogOpen() {
        return notNull(Widgets.get(WidgetInfo.DIALOG_SPRITE_TEXT));
    }

    private static boolean isLessThan(int a, int b) {
        return a < b;
    }

    public int getLevel() {
        return level;
    }

    private static void initIntConstants() {
        constants = new int[12];
        // Index roles are swapped relative to the task classes: here constants[0] holds 1 and
        // constants[1] holds 0.
        constants[0] = " ".length();
        constants[1] = 0;
        constants[2] = 7938;
        constants[3] = -5;
        constants[4] = "  ".length();
        constants[5] = 108;
        constants[6] = 565;
        constants[7] = 26390;
        constants[8] = 26392;
        constants[9] = "   ".length();
        constants[10] = 4;
        constants[11] = 8;
    }

    private static void initStrings() {
        strings = new String[constants[10]];
        // The four slots are indices 0 to 3, through constants[1], [0], [4] and [9]. strings[0] is
        // the interact action, strings[1] and strings[2] are the parseLevel separators, and
        // strings[3] is the name fragment checked in countEssenceItems.
        strings[constants[1]] = decryptDes("", "");
        strings[constants[0]] = xorDecode("", "");
        strings[constants[4]] = decryptString("", "");
        strings[constants[9]] = decryptDes("", "");
    }

    private static String decryptString(String encoded, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            // constants[4] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private int countEssenceItems() {
        // Four independent checks each add 4, so the count is always 0, 4, 8, 12 or 16.
        int count = constants[1];
        if (notZero(Inventory.contains(constants[6]) ? constants[0] : constants[1])) count += 4;
        // Unlike the other checks, this one matches any item whose name contains strings[3] rather
        // than a fixed id.
        if (notZero(Inventory.contains(item -> item.getName().contains(strings[constants[9]])) ? constants[0] : constants[1]))
            count += 4;

        if (notZero(Inventory.contains(constants[7]) ? constants[0] : constants[1])) count += 4;

        if (notZero(Inventory.contains(constants[8]) ? constants[0] : constants[1])) count += 4;
        return count;
    }

    private static boolean notZero(int n) {
        return n != 0;
    }

    private static boolean notNull(Object o) {
        return o != null;
    }

    private static String xorDecode(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder builder = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[1];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = constants[1];
        while (isLessThan(index, length)) {
            char ch = chars[index];
            // Key characters repeat cyclically; with a 3-character key, index 4 uses key index 1
            // because 4 % 3 is 1.
            builder.append((char) (ch ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
            index++;
        }
        return String.valueOf(builder);
    }

    public void process() {
        // stop if no item with the tracked id is left in the inventory
        if (isZero(Inventory.contains(constants[2]) ? constants[0] : constants[1])) {
            // After resetting, this call does nothing more.
            markEssenceGathered();
            return;
        }

        // read the value from the open dialog
        if (notZero(isDialogOpen() ? constants[0] : constants[1])) {
            // Returning here means reading the dialog and interacting with the item always fall on
            // separate calls to process.
            setLevelFromText(Widgets.get(WidgetInfo.DIALOG_SPRITE_TEXT).getText());
            return;
        }

        // interact with the first matching item
        interactFirstItem();
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLevelFromText(String text) {
        // A null text and an unparsable text both store -5 (constants[3], equal to sentinelLevel)
        // and leave the active flag unchanged; only a successful parse sets it active.
        if (isNull(text)) {
            setLevel(constants[3]);
            return;
        }
        try {
            setLevel(parseLevel(text));
            runecrafter.setActive(constants[0] != 0);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            setLevel(constants[3]); // Indicate an invalid number
        }
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptDes(String encoded, String key) {
        try {
            // DES takes an 8-byte key, so the digest is cut to its first constants[11] = 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[4], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Inject
    public RunecraftHelper(SquireZeahRunecrafter runecrafter) {
        this.runecrafter = runecrafter;
    }

    private void interactFirstItem() {
        // Uses the same id constants[2] whose absence makes process reset instead of interacting.
        Inventory.getFirst(constants[2]).interact(strings[constants[1]]);
    }
}
