package gg.normetro.runecrafting.tasks.active.deposit;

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

import net.runelite.api.Item;
import net.unethicalite.api.items.Inventory;

@TaskDescriptor(name = "Dropping Talisman", priority = 10)
public class DropTalisman extends GOTRTask {
    private static String[] actionNames;
    private static int[] constants;

    static {
        initConstants();
        initActionNames();
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    @Inject
    public DropTalisman(SquireGOTRPlugin plugin) {
        super(plugin, new GOTRState[constants[0]]);
    }

    private static void initConstants() {
        constants = new int[4];
        constants[0] = (0xe2 ^ 0xad ^ (0xca ^ 0xaa)) & (0x7c ^ 7 ^ (0x4b ^ 0x1f) ^ -" ".length());
        constants[1] = " ".length();
        constants[2] = "  ".length();
        constants[3] = 0x68 ^ 0x60;
    }

    private static boolean isLessThan(int left, int right) {
        return left < right;
    }

    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants[0];
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        int index = constants[0];
        while (isLessThan(index, length)) {
            int c = chars[index] ^ keyChars[keyIndex % keyChars.length];
            result.append((char)c);
            "".length();
            ++keyIndex;
            ++index;
            "".length();
            if (((0x40 ^ 0x4F) & ~(0x51 ^ 0x5E)) == 0) continue;
            return null;
        }
        return String.valueOf(result);
    }

    @Override
    protected boolean execute() {
        if (isNonZero(this.config.useTalisman() ? 1 : 0)) {
            return constants[0] != 0;
        }
        Item talisman = Inventory.getFirst(item -> item.getName().startsWith(actionNames[constants[1]]));
        if (isNull(talisman)) {
            return constants[0] != 0;
        }
        talisman.interact(actionNames[constants[0]]);
        return constants[1] != 0;
    }

    @Override
    protected boolean helper() {
        return constants[1] != 0;
    }

    private static void initActionNames() {
        actionNames = new String[constants[2]];
        actionNames[constants[0]] = DropTalisman.decryptDes("", "");
        actionNames[constants[1]] = DropTalisman.decodeXorString("", "");
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
