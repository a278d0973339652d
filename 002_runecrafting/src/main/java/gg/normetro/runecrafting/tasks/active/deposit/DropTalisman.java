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
    private static int[] constants4;

    static {
        initConstants4();
        initActionNames();
    }

    private static boolean isNonZero10(int value) {
        return value != 0;
    }

    @Inject
    public DropTalisman(SquireGOTRPlugin plugin) {
        super(plugin, new GOTRState[constants4[0]]);
    }

    private static void initConstants4() {
        constants4 = new int[4];
        constants4[0] = (0xe2 ^ 0xad ^ (0xca ^ 0xaa)) & (0x7c ^ 7 ^ (0x4b ^ 0x1f) ^ -" ".length());
        constants4[1] = " ".length();
        constants4[2] = "  ".length();
        constants4[3] = 0x68 ^ 0x60;
    }

    private static boolean isLessThan9(int left, int right) {
        return left < right;
    }

    private static String decodeXorString(String encoded, String key) {
        encoded = new String(Base64.getDecoder().decode(encoded.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        StringBuilder result = new StringBuilder();
        char[] keyChars = key.toCharArray();
        int keyIndex = constants4[0];
        char[] cs = encoded.toCharArray();
        int length = cs.length;
        int index = constants4[0];
        while (isLessThan9(index, length)) {
            int c = cs[index] ^ keyChars[keyIndex % keyChars.length];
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
        if (isNonZero10(this.config.useTalisman() ? 1 : 0)) {
            return constants4[0] != 0;
        }
        Item talisman = Inventory.getFirst(item -> item.getName().startsWith(actionNames[constants4[1]]));
        if (isNull(talisman)) {
            return constants4[0] != 0;
        }
        talisman.interact(actionNames[constants4[0]]);
        return constants4[1] != 0;
    }

    @Override
    protected boolean helper() {
        return constants4[1] != 0;
    }

    private static void initActionNames() {
        actionNames = new String[constants4[2]];
        actionNames[constants4[0]] = DropTalisman.decryptDes("", "");
        actionNames[constants4[1]] = DropTalisman.decodeXorString("", "");
    }

    private static boolean isNull(Object o) {
        return o == null;
    }

    private static String decryptDes(String encrypted, String key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants4[3]), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(constants4[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
