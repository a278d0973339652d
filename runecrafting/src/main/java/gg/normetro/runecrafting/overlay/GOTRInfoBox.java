/*
 * Draws a text panel that summarises the helper's status: the plugin's last state, the task
 * manager's current task, essence carried against capacity, and reward points. render rebuilds the
 * rows on every frame from getters on the plugin. It adds the next-guardian and current-points
 * rows only while the plugin's state is GOTRState.ACTIVE, and draws nothing when the info panel
 * option is off. Labels and format patterns come from the static strings table, which depends on
 * the constants table being built first in the static initializer.
 */
package gg.normetro.runecrafting.overlay;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.runecrafting.SquireGOTRConfig;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.GuardianInfo;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.OverlayPriority;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;

public class GOTRInfoBox extends OverlayPanel {
    /**
     * Fifteen labels and format patterns (constants[17] = 15), indexed 0 to 14 through constants.
     */
    private static String[] strings;
    /**
     * Mixed table: most entries index strings, while constants[0] = 10 also sets the border and
     * constants[2] and constants[3] set the width.
     */
    private static int[] constants;
    private final SquireGOTRPlugin plugin;
    private final TaskManager taskManager;
    private final SquireGOTRConfig config;

    @Inject
    private GOTRInfoBox(SquireGOTRPlugin plugin, SquireGOTRConfig config) {
        this.plugin = plugin;
        // Captured once here, so if the plugin's getManager later returns a different object, this
        // panel keeps reading the first one.
        this.taskManager = plugin.getManager();
        this.config = config;

        // Anchored above the chat box on the right and kept on the top layer.
        this.setPosition(OverlayPosition.ABOVE_CHATBOX_RIGHT);
        this.setLayer(OverlayLayer.ALWAYS_ON_TOP);
        this.setPriority(OverlayPriority.MED);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // With the option off, returning null draws nothing and reserves no space.
        if (isZero(this.config.infoPanel() ? 1 : 0)) {
            return null;
        } else {
            // A 10-pixel border on each side (constants[0] = 10).
            this.panelComponent.setBorder(new Rectangle(constants[0], constants[0], constants[0], constants[0]));
            this.panelComponent.getChildren().add(TitleComponent.builder().color(ColorScheme.BRAND_ORANGE).text(strings[constants[1]]).build());
            final int infoBoxSize = constants[2];
            // Width is 258 + 20 = 278 pixels; the height is constants[1] = 0.
            this.panelComponent.setPreferredSize(new Dimension(infoBoxSize + constants[3], constants[1]));
            this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[4]]).right(strings[constants[5]]).build());
            // String.valueOf turns a null last state into the text "null" instead of throwing.
            this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[6]]).right(String.valueOf(this.plugin.getLastState())).build());
            final String taskName = taskManager.getCurrentTask();
            this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[7]]).right(taskName).build());
            // Pattern strings[6] receives the total essence first and the total capacity second.
            this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[8]]).right(String.format(strings[constants[9]], this.plugin.getTotalEssence(), this.plugin.getTotalCapacity())).build());

            // The rows inside this block appear only while the state is the same object as
            // GOTRState.ACTIVE.
            if (isSame(this.plugin.getState(), GOTRState.ACTIVE)) {
                final GuardianInfo nextGuardian = this.plugin.getNextGuardian();
                // Shows strings[8] when the elemental focus flag is set and strings[9] otherwise.
                this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[10]]).right(nonZero(this.plugin.isFocusEle() ? 1 : 0) ? strings[constants[11]] : strings[constants[12]]).build());
                if (notNull(nextGuardian)) {
                    // The guardian's name is followed directly by its catalytic flag with nothing
                    // between them, so the row reads as the name with "true" or "false" appended.
                    this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[0]]).right(nextGuardian.toCorrectCase() + "" + nextGuardian.isCatalytic()).build());
                }
                // These are the current-round points; the totals row after the block is shown in
                // every state.
                this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[13]]).right(String.format(strings[constants[14]], this.plugin.getCurrentElementalRewardPoints(), this.plugin.getCurrentCatalyticRewardPoints())).build());
            }

            // Pattern strings[14] receives the elemental total first and the catalytic total
            // second.
            this.panelComponent.getChildren().add(LineComponent.builder().left(strings[constants[15]]).right(String.format(strings[constants[16]], this.plugin.getElementalRewardPoints(), this.plugin.getCatalyticRewardPoints())).build());

            // OverlayPanel draws the rows added above and, by default, clears them afterwards,
            // which is why every frame adds them again.
            return super.render(graphics);
        }
    }

    /**
     * Runs after initConstants; each slot from 0 to 14 is filled once by one of the three
     * decoders.
     */
    private static void initStrings() {
        strings = new String[constants[17]];
        strings[constants[1]] = xorDecode("", "");
        strings[constants[4]] = desDecrypt("", "");
        strings[constants[5]] = desDecrypt("", "");
        strings[constants[6]] = desDecrypt("", "");
        strings[constants[7]] = xorDecode("", "");
        strings[constants[8]] = desDecryptAlt("", "");
        strings[constants[9]] = desDecrypt("", "");
        strings[constants[10]] = desDecrypt("", "");
        strings[constants[11]] = desDecryptAlt("", "");
        strings[constants[12]] = desDecryptAlt("", "");
        strings[constants[0]] = desDecryptAlt("", "");
        strings[constants[13]] = desDecryptAlt("", "");
        strings[constants[14]] = xorDecode("", "");
        strings[constants[15]] = xorDecode("", "");
        strings[constants[16]] = xorDecode("", "");
    }
    
    private static void initConstants() {
        constants = new int[18];
        constants[0] = 10;
        constants[1] = 0;
        constants[2] = 258;
        constants[3] = 20;
        constants[4] = 1 ^ 0;
        constants[5] = 3 ^ 1;
        constants[6] = 3;
        constants[7] = 4;
        constants[8] = 5;
        constants[9] = 6;
        constants[10] = 14 ^ 9;
        constants[11] = 8;
        constants[12] = 9;
        constants[13] = 11;
        constants[14] = 12;
        constants[15] = 13;
        constants[16] = 14;
        constants[17] = 15;
    }
    
    // XOR + Base64
    private static String xorDecode(String encoded, String password){
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        final StringBuilder text = new StringBuilder();
        final char[] keyChars = password.toCharArray();
        int keyIndex = constants[1];
        for (final char c : encoded.toCharArray()) {
            // The modulo wraps the key index so that a key shorter than the text is reused from
            // its start.
            text.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(text);
    }
    
    // DES
    private static String desDecrypt(String encoded, String password) {
        try {
            // The digest is truncated to constants[11] = 8 bytes to fit a DES key.
            final SecretKeySpec key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), constants[11]), "DES");
            final Cipher cipher = Cipher.getInstance("DES");
            // Mode constants[5] = 2 is Cipher.DECRYPT_MODE.
            cipher.init(constants[5], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e) {
            // Errors are printed and execution reaches the return of null below.
            e.printStackTrace();
        }
        return null;
    }
    
    // Cipher keyed with the full digest
    private static String desDecryptAlt(String encoded, String password) {
        try {
            // The full digest becomes the key, with no truncation.
            final SecretKeySpec key = new SecretKeySpec(MessageDigest.getInstance("").digest(password.getBytes(StandardCharsets.UTF_8)), "");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(constants[5], key);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    static {
        // Constants must exist first, because initStrings and every decoder index into them.
        initConstants();
        initStrings();
    }
    
    private static boolean isZero(int n) {
        return n == 0;
    }
    
    private static boolean nonZero(int n) {
        return n != 0;
    }
    
    private static boolean isSame(Object o, Object o2) {
        return o == o2;
    }
    
    private static boolean notNull(Object o) {
        return o != null;
    }
}
