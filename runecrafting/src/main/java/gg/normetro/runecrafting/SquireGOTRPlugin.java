package gg.normetro.runecrafting;

import com.google.inject.Inject;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import gg.normetro.client.plugins.SquirePlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.model.GuardianInfo;
import gg.normetro.runecrafting.model.Pouch;
import gg.normetro.runecrafting.overlay.GOTRInfoBox;
import gg.normetro.runecrafting.overlay.TargetOverlay;
import gg.normetro.runecrafting.tasks.activating.DragonPickaxe;
import gg.normetro.runecrafting.tasks.activating.GetUnchargedCells;
import gg.normetro.runecrafting.tasks.activating.GetWeakCell;
import gg.normetro.runecrafting.tasks.activating.MineLargePile;
import gg.normetro.runecrafting.tasks.active.CraftGuardian;
import gg.normetro.runecrafting.tasks.active.CreateEssence;
import gg.normetro.runecrafting.tasks.active.MineExtraFragments;
import gg.normetro.runecrafting.tasks.active.altar.CraftRunes;
import gg.normetro.runecrafting.tasks.active.altar.EnterAltar;
import gg.normetro.runecrafting.tasks.active.deposit.DropTalisman;
import gg.normetro.runecrafting.tasks.active.deposit.PlaceCell;
import gg.normetro.runecrafting.tasks.active.portal.EnterPortal;
import gg.normetro.runecrafting.tasks.active.portal.LeavePortal;
import gg.normetro.runecrafting.tasks.active.portal.MineHugeRemains;
import gg.normetro.runecrafting.tasks.outside.EnterMinigame;
import gg.normetro.runecrafting.tasks.pouches.EmptyPouches;
import gg.normetro.runecrafting.tasks.pouches.FillPouches;
import gg.normetro.runecrafting.tasks.pouches.RepairPouches;

import java.time.Instant;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.Skill;
import net.runelite.api.TileObject;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameTick;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.overlay.OverlayManager;
import net.unethicalite.api.entities.NPCs;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.entities.TileObjects;
import net.unethicalite.api.game.Game;
import net.unethicalite.api.game.Skills;
import net.unethicalite.api.items.Inventory;

@PluginDescriptor(name = "Squire GOTR", enabledByDefault = false)
public class SquireGOTRPlugin extends SquirePlugin {
    // the temple's region, and the places inside it
    public static final int REGION_ID = 14484;
    public static final WorldArea MINIGAME_AREA = new WorldArea(3584, 9485, 64, 51, 0);
    public static final WorldArea PORTAL_REMAINS_AREA = new WorldArea(3584, 9516, 12, 12, 0);
    public static final WorldArea AGILITY_REMAINS_AREA = new WorldArea(3636, 9496, 10, 10, 0);
    public static final int[] BARRIER_ENTRANCE_IDS = {43700};

    public static final int FRAGMENTS_ID = 26878;
    public static final int ESSENCE_ID = 26879;
    public static final int UNCHARGED_CELL_ID = 26882;
    // weak, medium, strong and overcharged cells
    public static final int[] CELL_IDS = {26883, 26884, 26885, 26886};
    public static final int UNCHARGED_CELL_TABLE_ID = 43732;
    public static final int WEAK_CELL_TABLE_ID = 43731;
    public static final int ELEMENTAL_ESSENCE_PILE_ID = 43722;
    public static final int CATALYTIC_ESSENCE_PILE_ID = 43723;
    public static final int ESSENCE_PORTAL_ID = 43729;

    // the game's messages through a round
    public static final Pattern COUNTDOWN_MESSAGE = Pattern.compile("The rift will become active in (\\d+) seconds\\.");
    public static final String START_MESSAGE = "Creatures from the Abyss begin their attack!";
    public static final String FINISHING_MESSAGE = "The Portal Guardians will keep their rifts open for another 30 seconds.";
    public static final Pattern POINTS_MESSAGE = Pattern.compile("Elemental energy attuned: (\\d+)\\. Catalytic energy attuned: (\\d+)\\.");
    public static final Pattern END_MESSAGE = Pattern.compile("Total elemental energy: (\\d+)\\. Total catalytic energy: (\\d+)\\.");

    @Inject
    private Client client;

    @Inject
    private EventBus eventBus;

    @Inject
    private OverlayManager overlayManager;

    @Inject
    private PouchManager pouchManager;

    @Inject
    private GOTRInfoBox infoBox;

    @Inject
    private TargetOverlay targetOverlay;

    @Getter
    @Inject
    private SquireGOTRConfig config;

    private GOTRState phase = GOTRState.ACTIVATING;
    @Getter
    private GOTRState lastState;
    @Getter
    private Instant nextGameStart;
    @Getter
    private boolean firstPortal;
    @Getter
    private int currentElementalRewardPoints;
    @Getter
    private int currentCatalyticRewardPoints;
    @Getter
    private int elementalRewardPoints;
    @Getter
    private int catalyticRewardPoints;
    @Getter
    private GameObject portal;
    @Getter
    private Instant portalSpawnTime;
    @Getter
    private int lastEmptyTick;
    private int lastFillTick;

    @Provides
    @Singleton
    SquireGOTRConfig provideConfig(ConfigManager configManager) {
        return configManager.getConfig(SquireGOTRConfig.class);
    }

    @Override
    protected void onStart() {
        eventBus.register(pouchManager);
        eventBus.register(targetOverlay);
        overlayManager.add(infoBox);
        overlayManager.add(targetOverlay);
    }

    @Override
    protected void onStop() {
        eventBus.unregister(pouchManager);
        eventBus.unregister(targetOverlay);
        overlayManager.remove(infoBox);
        overlayManager.remove(targetOverlay);
    }

    @Override
    protected Class<?>[] tasks() {
        return new Class<?>[]{
                DragonPickaxe.class,
                GetUnchargedCells.class,
                GetWeakCell.class,
                MineLargePile.class,
                CraftGuardian.class,
                CreateEssence.class,
                MineExtraFragments.class,
                CraftRunes.class,
                EnterAltar.class,
                DropTalisman.class,
                PlaceCell.class,
                EnterPortal.class,
                LeavePortal.class,
                MineHugeRemains.class,
                EnterMinigame.class,
                EmptyPouches.class,
                FillPouches.class,
                RepairPouches.class
        };
    }

    // before the tasks run
    @Subscribe(priority = 1)
    public void onGameTickBeforeTasks(GameTick tick) {
        lastState = getState();
        if ((phase == GOTRState.ACTIVE || phase == GOTRState.FINISHING) && !isInRegion()) {
            firstPortal = false;
        }
        portal = (GameObject) TileObjects.getNearest(ESSENCE_PORTAL_ID);
        if (portal == null) {
            portalSpawnTime = null;
        } else if (portalSpawnTime == null) {
            portalSpawnTime = Instant.now();
        }
    }

    @Subscribe
    public void onChatMessage(ChatMessage event) {
        if (event.getType() != ChatMessageType.GAMEMESSAGE) {
            return;
        }
        String message = event.getMessage();
        Matcher countdown = COUNTDOWN_MESSAGE.matcher(message);
        Matcher points = POINTS_MESSAGE.matcher(message);
        Matcher end = END_MESSAGE.matcher(message);
        if (countdown.matches()) {
            phase = GOTRState.COUNTDOWN;
            nextGameStart = Instant.now().plusSeconds(Long.parseLong(countdown.group(1)));
        } else if (message.equals(START_MESSAGE)) {
            phase = GOTRState.ACTIVE;
            nextGameStart = null;
            firstPortal = true;
            currentElementalRewardPoints = 0;
            currentCatalyticRewardPoints = 0;
        } else if (message.equals(FINISHING_MESSAGE)) {
            phase = GOTRState.FINISHING;
        } else if (points.matches()) {
            currentElementalRewardPoints = Integer.parseInt(points.group(1));
            currentCatalyticRewardPoints = Integer.parseInt(points.group(2));
        } else if (end.matches()) {
            phase = GOTRState.ACTIVATING;
            elementalRewardPoints = Integer.parseInt(end.group(1));
            catalyticRewardPoints = Integer.parseInt(end.group(2));
        }
    }

    public GOTRState getState() {
        if (isInMinigame() || !isInRegion() && (phase == GOTRState.ACTIVE || phase == GOTRState.FINISHING)) {
            return phase;
        }
        return GOTRState.OUTSIDE;
    }

    public boolean isInRegion() {
        return Players.getLocal().getWorldLocation().getRegionID() == REGION_ID;
    }

    public boolean isInMinigame() {
        return MINIGAME_AREA.contains(Players.getLocal());
    }

    public boolean isLoading() {
        return Game.getState() == GameState.LOADING;
    }

    public boolean isFocusEle() {
        return elementalRewardPoints <= catalyticRewardPoints;
    }

    public int getFragments() {
        return Inventory.getCount(true, FRAGMENTS_ID);
    }

    public int getUnchargedCells() {
        return Inventory.getCount(true, UNCHARGED_CELL_ID);
    }

    public Item getCell() {
        return Inventory.getFirst(CELL_IDS);
    }

    public int getTotalEssence() {
        return Inventory.getCount(ESSENCE_ID) + Arrays.stream(Pouch.values()).mapToInt(Pouch::getHolding).sum();
    }

    // free slots, essence in them, and the pouches carried
    public int getTotalCapacity() {
        return Inventory.getFreeSlots() + Inventory.getCount(ESSENCE_ID) + Arrays.stream(Pouch.values())
                .filter(pouch -> Inventory.contains(pouch.getItemId(), pouch.getDegradedItemId()))
                .mapToInt(Pouch::getHoldAmount).sum();
    }

    public boolean shouldMineFragments() {
        return getFragments() < getTotalCapacity() - getTotalEssence();
    }

    public void filled() {
        lastFillTick = client.getTickCount();
    }

    public int getTicksSinceFill() {
        return client.getTickCount() - lastFillTick;
    }

    public void setLastEmptyTick() {
        lastEmptyTick = client.getTickCount();
    }

    public TileObject getUnchargedCellTable() {
        return TileObjects.getNearest(UNCHARGED_CELL_TABLE_ID);
    }

    public TileObject getWeakCellTable() {
        return TileObjects.getNearest(WEAK_CELL_TABLE_ID);
    }

    public GameObject getElementalEssencePile() {
        return (GameObject) TileObjects.getNearest(ELEMENTAL_ESSENCE_PILE_ID);
    }

    public GameObject getCatalyticEssencePile() {
        return (GameObject) TileObjects.getNearest(CATALYTIC_ESSENCE_PILE_ID);
    }

    // the highest guardian open to the player's level, of the focused kind if one is open
    public GuardianInfo getNextGuardian() {
        int level = Skills.getLevel(Skill.RUNECRAFT);
        return Arrays.stream(GuardianInfo.values())
                .filter(guardian -> guardian.getLevelRequired() <= level && TileObjects.getNearest(guardian.getGuardianName()) != null)
                .max(Comparator.comparing((GuardianInfo guardian) -> guardian.isCatalytic() != isFocusEle())
                        .thenComparingInt(GuardianInfo::getLevelRequired))
                .orElse(null);
    }

    public boolean isGuardianNeeded() {
        GuardianInfo next = getNextGuardian();
        return next != null && NPCs.getNearest(Players.getLocal().getWorldLocation(),
                npc -> next.getGuardianName().equals(npc.getName())) == null;
    }
}
