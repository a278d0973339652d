/*
 * Tracks which pouch the player last used, keeping it in lastClicked. Two event paths feed it:
 * menu option clicks, which carry the item id directly, and automated menu actions, whose target
 * text has a numeric id pulled out of it. Each path maps the id through Pouch.forItem and keeps
 * the previous value when no pouch matches. Chat messages are filtered by type, by prefix and by
 * whether a pouch has been recorded. All lookup text comes from the static strings table, which
 * the static initializer fills only after the constants table it indexes.
 */
package gg.normetro.runecrafting;

import gg.normetro.runecrafting.model.Pouch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.events.MenuAutomated;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PouchManager {
    /**
     * Assigned last in the static initializer, after both tables are built.
     */
    private static final Logger log;
    /**
     * Lookup text indexed through constants, with four slots (constants[5] = 4) that initStrings
     * fills.
     */
    private static String[] strings;
    /**
     * Index and parameter table, which must be filled before strings because initStrings and the
     * decoders read it.
     */
    private static int[] constants;
    
    /**
     * Most recent pouch seen by either click handler; it is null until one matches and is never
     * set back to null here.
     */
    private Pouch lastClicked;

    @Subscribe
    public void onMenuActionInvoked(final MenuAutomated event) {
        // Skips any target that doesn't contain strings[0]; constants[0] works out to 0x44 & ~0x44
        // = 0.
        if (isZero(event.getTarget().contains(strings[constants[0]]) ? 1 : 0)) return;
        // Replacing strings[1] with strings[2] and trimming must leave a bare integer, otherwise
        // parseInt throws NumberFormatException and lastClicked stays as it was.
        final int id = Integer.parseInt(event.getTarget().replace(strings[constants[1]], strings[constants[2]]).trim());
        final Pouch pouch = Pouch.forItem(id);
        if (isNull(pouch)) return;
        lastClicked = pouch;
    }

    @Subscribe
    public void onChatMessage(final ChatMessage event) {
        // Lets through only game and spam messages, compared by reference.
        if (notEqual(event.getType(), ChatMessageType.GAMEMESSAGE) && notEqual(event.getType(), ChatMessageType.SPAM)) return;
        if (isZero(event.getMessage().startsWith(strings[constants[4]]) ? 1 : 0)) return;
        if (isNull(lastClicked)) return;
    }

    /**
     * Priority 20 is above the default of 0, so RuneLite's event bus hands clicks to this handler
     * before default-priority subscribers.
     */
    @Subscribe(
            priority = 20
    )
    public void onMenuOptionClicked(final MenuOptionClicked event) {
        // Item id -1 (constants[3]) marks an option with no item attached, so it is dropped before
        // the lookup.
        if (isEqual(event.getItemId(), constants[3])) return;
        final Pouch pouch = Pouch.forItem(event.getItemId());
        if (isNull(pouch)) return;
        lastClicked = pouch;
    }
    
    /**
     * Builds the seven-entry table 0, 1, 2, -1, 3, 4 and 8, with the text lengths and XOR pairs
     * evaluated as written.
     */
    private static void initIntConstants() {
        constants = new int[7];
        constants[0] = (0x7D ^ 0x39) & ~(0xEB ^ 0xAF);
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = -" ".length();
        constants[4] = "   ".length();
        constants[5] = 0x57 ^ 0x53;
        constants[6] = 0x2B ^ 0x2D ^ (0x62 ^ 0x6C);
    }
    
    private static void initStrings() {
        strings = new String[constants[5]];
        strings[constants[0]] = desDecryptAlt("", "");
        strings[constants[1]] = xorDecode("", "");
        strings[constants[2]] = desDecrypt("", "");
        strings[constants[4]] = desDecryptAlt("", "");
    }
    
    // XOR + Base64
    private static String xorDecode(String encoded, String password){
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder text = new StringBuilder();
        final char[] keyChars = password.toCharArray();
        int keyIndex = constants[0];
        for (final char c : encoded.toCharArray()) {
            // Key characters repeat cyclically: with a 3-character key, input characters 0, 1, 2
            // and 3 use key characters 0, 1, 2 and 0.
            text.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(text);
    }
    
    // DES
    private static String desDecrypt(String encoded, String password) {
        try {
            // The digest is cut to constants[6] = 8 bytes, the key length DES takes.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[6]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode constants[2] = 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e) {
            // Any failure is printed and the method falls through to return null, so the caller
            // stores null instead of seeing an exception.
            e.printStackTrace();
        }
        return null;
    }
    
    // Cipher keyed with the full digest
    private static String desDecryptAlt(String encoded, String password) {
        try {
            // Unlike desDecrypt, this uses the whole digest as the key, so the key length follows
            // the digest algorithm.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[2], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    private static boolean isZero(int n) {
        return n == 0;
    }
    
    private static boolean isEqual(int n, int n2) {
        return n == n2;
    }
    
    private static boolean notEqual(Object o, Object o2) {
        return o != o2;
    }
    
    private static boolean isNull(Object o) {
        return o == null;
    }
    
    static {
        // Order matters here, because initStrings indexes constants and would throw
        // NullPointerException if run first.
        initIntConstants();
        initStrings();
        log = LoggerFactory.getLogger(PouchManager.class);
    }
}
