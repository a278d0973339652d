/*
 * Draws a bottom-left panel with a title, elapsed run time, the current task name, runes collected
 * and profit, the last two each followed by an hourly rate. Every label's text comes from a static
 * array filled once when the class loads, using three decoding helpers that each turn a Base64
 * payload and a key into a string. Each render reads the plugin's counters and start time fresh,
 * so the values follow the plugin live. The task manager is taken from the plugin only once, in
 * the constructor.
 */
package gg.normetro.runecrafting.overlay;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import app.runecrafting.zeah.RunecraftHelper;

import gg.normetro.client.plugins.fw.TaskManager;
import gg.normetro.runecrafting.SquireZeahRunecrafter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.client.ui.ColorScheme;
import net.runelite.client.ui.overlay.OverlayPanel;
import net.runelite.client.ui.overlay.OverlayPosition;
import net.runelite.client.ui.overlay.components.LineComponent;
import net.runelite.client.ui.overlay.components.TitleComponent;
import net.unethicalite.api.commons.Time;

@Singleton
public class RunecrafterInfoBox extends OverlayPanel {
    /**
     * Index 0 is the title, 1 to 4 are the left-hand row labels, and 5 and 6 are format patterns
     * for the profit and its hourly rate. A helper that fails leaves its slot null.
     */
    private static String[] labels;
    private final SquireZeahRunecrafter plugin;
    private final RunecraftHelper runecraftHelper;
    private final TaskManager taskManager;

    static {
        initLabels();
    }

    @Inject
    public RunecrafterInfoBox(SquireZeahRunecrafter plugin, RunecraftHelper runecraftHelper) {
        this.plugin = plugin;
        // Captured once, so the panel keeps using the manager the plugin held when this singleton
        // was built.
        this.taskManager = plugin.getManager();
        this.runecraftHelper = runecraftHelper;
        setPosition(OverlayPosition.BOTTOM_LEFT);
    }

    @Override
    public Dimension render(Graphics2D graphics) {
        // Returning null draws nothing while painting is disabled.
        if (plugin.isPaintDisabled()) return null;
        panelComponent.setBorder(new Rectangle(10, 10, 10, 10));

        panelComponent.getChildren().add(TitleComponent.builder()
                .color(ColorScheme.BRAND_ORANGE)
                .text(labels[0])
                .build());

        // Width is 193 plus 20, which is 213 pixels, and a height of 0 leaves the height to the
        // rows.
        panelComponent.setPreferredSize(new Dimension(
                193 + 20,
                0)
        );

        final Duration duration = Duration.between(plugin.getStarted(), Instant.now());
        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[1])
                .right(Time.format(duration)).build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[2])
                .right(taskManager.getCurrentTask()).build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[3])
                .right(plugin.getRunesCollected() + "" + getHourlyRate(plugin.getRunesCollected()) + "").build());

        panelComponent.getChildren().add(LineComponent.builder()
                .left(labels[4])
                .right(String.format(labels[5], plugin.getProfit()) + "" + String.format(labels[6], getHourlyRate(plugin.getProfit())) + "").build());

        return super.render(graphics);
    }

    public long getHourlyRate(final int received) {
        final Duration sinceStart = Duration.between(plugin.getStarted(), Instant.now());
        // Scales the count to one hour of elapsed time: 120 runes after 1,800,000 ms gives 120 ×
        // 3,600,000 / 1,800,000 = 240. A zero duration returns 0 instead of dividing.
        return !sinceStart.isZero() ? (int) ((double) received * Duration.ofHours(1).toMillis() / sinceStart.toMillis()) : 0;
    }

    // labels are stored encoded and decoded once when the class loads
    private static void initLabels() {
        labels = new String[7];
        labels[0] = decrypt("", "");
        labels[1] = decryptXor("", "");
        labels[2] = decrypt("", "");
        labels[3] = decryptDes("", "");
        labels[4] = decryptDes("", "");
        labels[5] = decrypt("", "");
        labels[6] = decrypt("", "");
    }

    private static String decrypt(String data, String key) {
        try {
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), "");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, from an algorithm lookup to a bad payload, is printed and yields null
            // rather than being thrown.
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptDes(String data, String key) {
        try {
            // DES needs an 8-byte key, so only the first 8 bytes of the digest are kept.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("")
                    .digest(key.getBytes(StandardCharsets.UTF_8)), 8), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            return new String(cipher.doFinal(Base64.getDecoder()
                    .decode(data.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String decryptXor(String data, String key) {
        data = new String(Base64.getDecoder()
                .decode(data.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = 0;
        // The key repeats over the data: with a 2-character key, data characters 0 to 4 use key
        // characters 0, 1, 0, 1, 0.
        for (char c : data.toCharArray()) {
            result.append((char) (c ^ keyChars[keyIndex % keyChars.length]));
            keyIndex++;
        }
        return String.valueOf(result);
    }
}
