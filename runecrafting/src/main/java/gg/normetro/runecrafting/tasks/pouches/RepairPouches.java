package gg.normetro.runecrafting.tasks.pouches;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.Pouch;
import gg.normetro.runecrafting.tasks.GOTRTask;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.runelite.api.ChatMessageType;
import net.runelite.api.DialogOption;
import net.runelite.api.MenuAction;
import net.runelite.api.NPC;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetInfo;
import net.runelite.client.eventbus.Subscribe;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.magic.Spell;
import net.unethicalite.api.magic.SpellBook;
import net.unethicalite.api.movement.Reachable;
import net.unethicalite.api.widgets.Dialog;
import net.unethicalite.api.widgets.Widgets;
import net.unethicalite.client.Static;

@TaskDescriptor(name = "Repairing Pouches", priority = 13, blocking = true, register = true)
public class RepairPouches extends GOTRTask {
    private boolean repaired = constants[1] != 0;
    private static String[] strings;

    private int waitForDialog;
    private int castTicks;
    private int lastRepair;

    static {
        initConstants();
        initStrings();
    }

    // 0 = talk to the mage, 1 = continue his dialogue, 2 = done
    private int pearlsRepairsPhase = constants[2];

    private static int[] constants;

    
    @Inject
    public RepairPouches(SquireGOTRPlugin plugin) {
        super(plugin, new GOTRState[constants[0]]);
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (isNotSame(event.getType(), ChatMessageType.GAMEMESSAGE)) {
            return;
        }

        if (isZero(event.getMessage().contains(strings[constants[6]]) ? 1 : 0)) {
            return;
        }

        pearlsRepairsPhase = constants[0];
        repaired = constants[0] != 0;
    }

    @Override
    protected boolean execute() {
        if (isZero(plugin.getConfig().repairPouches() ? 1 : 0)) {
            return constants[0] != 0;
        }

        if (isNonZero(hasDegradedPouch() ? 1 : 0) && isEqual(pearlsRepairsPhase, constants[2])) {
            pearlsRepairsPhase = constants[0];
            return constants[0] != 0;
        }

        if (isNonZero(plugin.getConfig().usePearls() ? 1 : 0)) {
            return repairPearls();
        } else {
            return repairLunars();
        }
    }

    @Override
    protected boolean helper() {
        return constants[1] != 0;
    }

    public boolean dialogNpcTextContains(String text) {
        Widget widget = Widgets.get(WidgetInfo.DIALOG_NPC_TEXT);
        if (isNull(widget)) {
            return constants[0] != 0;
        }

        return widget.getText().contains(text);
    }

    public boolean dialogPlayerTextContains(String text) {
        Widget widget = Widgets.get(WidgetInfo.DIALOG_PLAYER_TEXT);
        if (isNull(widget)) {
            return constants[0] != 0;
        }

        return widget.getText().contains(text);
    }

    private boolean hasDegradedPouch() {
        for (Pouch pouch : Pouch.values()) {
            if (isNonZero(pouch.isDegraded() ? 1 : 0)) {
                return constants[1] != 0;
            }
        }
        return constants[0] != 0;
    }
    private boolean repairPearls() {
        if (isEqual(pearlsRepairsPhase, constants[2])) {
            return constants[0] != 0;
        }

        int[] ids = new int[constants[1]];
        ids[constants[0]] = constants[3];

        NPC npc = NPCs.getNearest(ids);
        if (isNotNull(npc) && !isZero(Reachable.isInteractable(npc) ? 1 : 0)) {
            if (isLessOrEqual(Static.getClient().getTickCount() - waitForDialog, constants[4])) {
                return constants[1] != 0;
            }

            if (isNonZero(Dialog.isOpen() ? 1 : 0) && isZero(pearlsRepairsPhase)) {
                Dialog.invokeDialog(new DialogOption[]{DialogOption.PLAYER_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.CHAT_OPTION_ONE, DialogOption.PLAYER_CONTINUE, DialogOption.NPC_CONTINUE});
                pearlsRepairsPhase = constants[1];
                waitForDialog = Static.getClient().getTickCount();
            } else if (isNonZero(Dialog.isOpen() ? 1 : 0) && isEqual(pearlsRepairsPhase, constants[1])) {
                Dialog.invokeDialog(new DialogOption[]{DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.NPC_CONTINUE});
                pearlsRepairsPhase = constants[2];
            } else if (isZero(Dialog.isOpen() ? 1 : 0)) {
                npc.interact(strings[constants[0]]);
            }

            return constants[1] != 0;
        }
        return constants[0] != 0;
    }

    private boolean repairLunars() {
        if (isPositive(castTicks)) {
            castTicks -= constants[1];
            return constants[1] != 0;
        }

        int tick = Static.getClient().getTickCount();
        if (isNonZero(dialogNpcTextContains(strings[constants[1]]) ? 1 : 0)) {
            Dialog.invokeDialog(new DialogOption[]{DialogOption.NPC_CONTINUE, DialogOption.CHAT_OPTION_ONE, DialogOption.PLAYER_CONTINUE, DialogOption.NPC_CONTINUE, DialogOption.PLAYER_CONTINUE, DialogOption.NPC_CONTINUE});
            for (Pouch pouch : Pouch.values()) {
                pouch.degrade(constants[0] != 0);
            }

            repaired = constants[1] != 0;
            lastRepair = tick;
            return constants[1] != 0;
        }

        if (isNonZero(repaired ? 1 : 0) && isGreater(tick - lastRepair, constants[11])) {
            if (isSame(plugin.getState(), GOTRState.ACTIVATING)) {
                repaired = constants[0] != 0;
                return constants[1] != 0;
            }
        }

        if (isNonZero(repaired ? 1 : 0)) {
            return constants[0] != 0;
        }

        if (isNonZero(Dialog.isViewingOptions() ? 1 : 0)) {
            Dialog.chooseOption(strings[constants[2]]);
            for (Pouch pouch : Pouch.values()) {
                pouch.degrade(constants[0] != 0);
            }

            repaired = constants[1] != 0;
            lastRepair = tick;
            return constants[1] != 0;
        }

        Spell spell = SpellBook.Lunar.NPC_CONTACT;
        if (isSame(SpellBook.getCurrent(), SpellBook.LUNAR) && !isZero(spell.canCast() ? 1 : 0)) {
            if (isEqual(Players.getLocal().getAnimation(), constants[12])) {
                return constants[1] != 0;
            }

            int widgetId = spell.getWidget().getId();
            Widget widget = Widgets.get(spell.getWidget());
            if (isNull(widget)) {
                return constants[0] != 0;
            }

            widget.interact(constants[2], MenuAction.CC_OP.getId(), constants[13], widgetId);
            castTicks = constants[9];
            return constants[1] != 0;
        }

        return constants[0] != 0;
    }

    private static void initStrings() {
        strings = new String[constants[7]];
        
        strings[constants[0]] = decryptDefault("", "");
        strings[constants[1]] = xorDecode("", "");
        strings[constants[2]] = decryptDes("", "");
        strings[constants[6]] = decryptDefault("", "");
    }
    private static String decryptDefault(String cipherText, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)),
					"");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(constants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
    private static String decryptDes(String cipherText, String key) {
		try {
			SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("").digest(key.getBytes(StandardCharsets.UTF_8)), constants[4]), "DES");
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(constants[2], secretKey);
			return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8))),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    private static String xorDecode(String cipherText, String key) {
    	cipherText = new String(Base64.getDecoder().decode(cipherText.getBytes(StandardCharsets.UTF_8)),
				StandardCharsets.UTF_8);
    	
        StringBuilder decrypted = new StringBuilder();
        int keyIndex = 0;
        
        char[] keys = key.toCharArray();
        for (char c : cipherText.toCharArray()) {
            decrypted.append((char)(c ^ keys[keyIndex % keys.length]));
            keyIndex++;
        }
        return String.valueOf(decrypted);
    }

	private static boolean isEqual(int a, int b) {
		return (a == b ? 1 : 0) != 0;
	}

	private static boolean isNotSame(Object a, Object b) {
		return (a != b ? 1 : 0) != 0;
	}

	private static boolean isNonZero(int n) {
		return n != 0;
	}

	private static boolean isZero(int n) {
		return n == 0;
	}

	private static boolean isNull(Object o) {
		return (o == null ? 1 : 0) != 0;
	}

	private static boolean isNotNull(Object o) {
		return o != null;
	}

	private static boolean isLessOrEqual(int a, int b) {
		return a <= b;
	}

	private static boolean isPositive(int n) {
		return n > 0;
	}

	private static boolean isSame(Object a, Object b) {
		return a == b;
	}

	private static boolean isGreater(int a, int b) {
		return a > b;
	}
	private static void initConstants() {
	    constants = new int[14];
    	constants[0] = 0;
    	constants[1] = " ".length();
    	constants[2] = "  ".length();
    	constants[3] = 32495 & ~21068;
    	constants[4] = 140 & ~132;
    	constants[5] = 189 & ~184;
    	constants[6] = "   ".length();
    	constants[7] = 140 & ~136;
    	constants[8] = 89 & ~80;
    	constants[9] = 174 & ~168;
    	constants[10] = 23 & ~16;
    	constants[11] = 232 & ~32;
    	constants[12] = 4415 & ~2;
    	constants[13] = -" ".length();
    }
}
