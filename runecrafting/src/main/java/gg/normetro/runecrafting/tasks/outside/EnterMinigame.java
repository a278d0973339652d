/*
 * Drives the player from outside the minigame area into it by clicking the nearest barrier
 * entrance once the player is idle and within a short distance of it. Every constant and label the
 * task uses lives in two static tables: intValues holds the numbers and textValues holds strings
 * produced by three decoders. The static block fills intValues before textValues, because the
 * string table's size and every slot index are read from the number table. execute returns true
 * only when it clicked the entrance, and false when it has nothing to do on this tick.
 */
package gg.normetro.runecrafting.tasks.outside;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.runelite.api.TileObject;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.unethicalite.api.commons.Rand;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.widgets.Widgets;

/**
 * Registered as a blocking task at priority 2, so while it claims a tick it keeps other tasks from
 * running.
 */
@TaskDescriptor(name = "Entering Minigame", priority = 2, blocking = true)
public class EnterMinigame extends GOTRTask
{
    private boolean guarded;
    
    private static int[] intValues;
    
    private static final int OPEN_ENTRY_ID;
    
    private static final String GUARDED_MESSAGE;
    
    private static String[] textValues;
    
    private static final String FINISHING_MESSAGE;
    
    static {
        initIntValues();
        initTextValues();
        // intValues[8] is 5 and intValues[4] is 6, so FINISHING_MESSAGE reads slot 5 and
        // GUARDED_MESSAGE reads slot 6; OPEN_ENTRY_ID takes intValues[3].
        FINISHING_MESSAGE = EnterMinigame.textValues[EnterMinigame.intValues[8]];
        OPEN_ENTRY_ID = EnterMinigame.intValues[3];
        GUARDED_MESSAGE = EnterMinigame.textValues[EnterMinigame.intValues[4]];
    }
    
    private static boolean isGreater(final int lhs, final int rhs) {
        return lhs > rhs;
    }
    
    // Base64-decodes the text and XORs it with the repeated key characters
    private static String xorDecrypt(String text, final String password) {
        // The key repeats through index % keyChars.length, so with a 3-character key the fifth
        // character is XORed with keyChars[1].
        text = new String(Base64.getDecoder().decode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder builder = new StringBuilder();
        final char[] keyChars = password.toCharArray();
        int index = 0;
        final char[] charArray = text.toCharArray();
        final int length = charArray.length;
        int i = EnterMinigame.intValues[1];
        while (isLess(i, length)) {
            final char character = charArray[i];
            builder.append((char)(character ^ keyChars[index % keyChars.length]));
            "".length();
            ++index;
            ++i;
            "".length();
            // The left side evaluates to 0x0D & ~0x0D, which is 0, and 0 is never at least 2, so
            // the loop runs to the end of the text.
            if (((0x71 ^ 0x7c) & ~(0xca ^ 0xc7)) >= "  ".length()) {
                return null;
            }
        }
        return String.valueOf(builder);
    }
    
    // Decrypts Base64 data with a key derived from the digest of the password
    private static String cipherDecrypt(final String encodedData, final String password) {
        try {
            final SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            // intValues[6] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(EnterMinigame.intValues[6], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encodedData.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            // Any failure, from an unknown algorithm to a bad padding, is printed and turned into
            // null, which then sits in textValues.
            exception.printStackTrace();
            return null;
        }
    }
    
    /**
     * intValues[9] is 7, so slots 0 through 6 are filled, each through one of the three decoders.
     */
    private static void initTextValues() {
        (EnterMinigame.textValues = new String[EnterMinigame.intValues[9]])[EnterMinigame.intValues[1]] = desDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[0]] = xorDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[6]] = cipherDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[7]] = desDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[2]] = desDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[8]] = desDecrypt("", "");
        EnterMinigame.textValues[EnterMinigame.intValues[4]] = cipherDecrypt("", "");
    }
    
    private static boolean isLess(final int lhs, final int rhs) {
        return lhs < rhs;
    }
    
    private static void initIntValues() {
        (EnterMinigame.intValues = new int[11])[0] = " ".length();
        // Works out to 0x59 & ~0x59, which is 0, the value behind every false return and the loop
        // start in xorDecrypt.
        EnterMinigame.intValues[1] = ((0x64 ^ 0x70 ^ (0x89 ^ 0xC4)) & (46 + 89 - 101 + 178 ^ 120 + 95 - 107 + 33 ^ -" ".length()));
        // 4, used as the entrance distance limit, the upper sleep bound and a textValues index.
        EnterMinigame.intValues[2] = (0x50 ^ 0x49 ^ (0x46 ^ 0x5B));
        EnterMinigame.intValues[3] = (~0x5403 & 0xFEB7);
        EnterMinigame.intValues[4] = (0xD4 ^ 0x8C ^ (0x7C ^ 0x22));
        EnterMinigame.intValues[5] = (124 + 70 - 43 + 33 ^ 11 + 148 - 137 + 148);
        EnterMinigame.intValues[6] = "  ".length();
        EnterMinigame.intValues[7] = "   ".length();
        // (199 ^ 194) gives 5.
        EnterMinigame.intValues[8] = (158 + 153 - 161 + 49 ^ 96 + 176 - 90 + 12);
        EnterMinigame.intValues[9] = (0xB ^ 0xC);
        // 8, the DES key length in bytes used by desDecrypt.
        EnterMinigame.intValues[10] = (0x91 ^ 0x99);
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    private static boolean notEqual(final int lhs, final int rhs) {
        return lhs != rhs;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    private static boolean isNonZero(final int n) {
        return n != 0;
    }
    
    private void parseEnergy(final String text) {
        // Returns unless the text contains textValues[3]; otherwise it cuts the text from the
        // textValues[4] marker, trims it and takes characters 0 to 2.
        if (isZero(text.contains(EnterMinigame.textValues[EnterMinigame.intValues[7]]) ? 1 : 0)) {
            return;
        }
        text.substring(text.indexOf(EnterMinigame.textValues[EnterMinigame.intValues[2]])).trim().substring(EnterMinigame.intValues[1], EnterMinigame.intValues[6]);
    }
    
    @Inject
    public EnterMinigame(final SquireGOTRPlugin plugin) {
        // Ties the task to GOTRState.OUTSIDE.
        super(plugin, GOTRState.OUTSIDE);
    }
    
    // DES decryption with the digest of the password truncated to the key length
    private static String desDecrypt(final String encoded, final String password) {
        try {
            // Arrays.copyOf cuts the digest down to 8 bytes, the size a DES key needs.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), EnterMinigame.intValues[10]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            cipher.init(EnterMinigame.intValues[6], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
    
    @Override
    public boolean execute() {
        // Already inside, so there is nothing to enter.
        if (isNonZero(plugin.isInMinigame() ? 1 : 0)) {
            return EnterMinigame.intValues[1] != 0;
        }
        // Waits until the player stops moving so the entrance is not clicked again while the
        // player is still walking to it.
        if (isNonZero(Players.getLocal().isMoving() ? 1 : 0)) {
            return EnterMinigame.intValues[1] != 0;
        }
        final TileObject nearest = TileObjects.getNearest(SquireGOTRPlugin.BARRIER_ENTRANCE_IDS);
        // Acts only when the nearest barrier is at most 4 tiles away; 5 tiles falls through to the
        // final false.
        if (isNotNull(nearest) && !isGreater(nearest.distanceTo(Players.getLocal()), EnterMinigame.intValues[2])) {
            // A nearby barrier whose id is not OPEN_ENTRY_ID ends the tick with false, and the
            // click is not attempted.
            if (notEqual(nearest.getId(), EnterMinigame.intValues[3])) {
                return EnterMinigame.intValues[1] != 0;
            }
            final Widget child = Widgets.get(WidgetInfo.MINIGAME_DIALOG_TEXT);
            if (isNotNull(child)) {
                final String text = child.getText();
                // When the dialog shows textValues[0], pauses for a random span between 6 and 18
                // before clicking.
                if (isNonZero(text.contains(EnterMinigame.textValues[EnterMinigame.intValues[1]]) ? 1 : 0)) {
                    this.sleep(Rand.nextInt(EnterMinigame.intValues[4], EnterMinigame.intValues[5]));
                }
                // A textValues[1] match adds a shorter random pause between 2 and 4.
                if (isNonZero(text.contains(EnterMinigame.textValues[EnterMinigame.intValues[0]]) ? 1 : 0)) {
                    this.sleep(Rand.nextInt(EnterMinigame.intValues[6], EnterMinigame.intValues[2]));
                }
            }
            // Clicks the entrance with the action label held in textValues[2] and reports success.
            nearest.interact(EnterMinigame.textValues[EnterMinigame.intValues[6]]);
            return EnterMinigame.intValues[0] != 0;
        }
        return EnterMinigame.intValues[1] != 0;
    }
}
