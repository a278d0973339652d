package gg.normetro.runecrafting.tasks;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.runecrafting.SquireGOTRConfig;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;

import java.util.function.BooleanSupplier;

import net.runelite.api.GameObject;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldArea;
import net.runelite.api.coords.WorldPoint;
import net.unethicalite.api.entities.Players;
import net.unethicalite.api.movement.Movement;

public abstract class GOTRTask extends Task {
	protected static final int	CRAFTING_ANIMATION	= 9365;
	protected static final int	CLIMBING_ANIMATION	= 1148;
	protected static final int	MINING_ANIMATION	= 7139;
	protected static final int	PLACING_ANIMATION	= 829;
	protected final  SquireGOTRConfig config;
	protected final  SquireGOTRPlugin  plugin;
	private           int              sleepForTicks;
	private           boolean          blocking;
	private           BooleanSupplier  condition;
	private           int              conditionalTicks;
	private final     GOTRState[]      active;

	public GOTRTask(SquireGOTRPlugin plugin, GOTRState... active) {
		this.plugin = plugin;
		config = plugin.getConfig();
		this.active = active;
	}

	@Override
	public boolean run() {
		if (!helper() && config.helperMode()) return false;
		if (!matches() || plugin.isLoading()) return false;

		if (condition != null) {
			if (condition.getAsBoolean()) {
				sleepForTicks = conditionalTicks;
			}
		}
		if (sleepForTicks > 0) {
			sleepForTicks--;
			return blocking;
		}
		condition = null;
		blocking = false;
		return execute();
	}

	public void sleep(int ticks) {
		this.sleepForTicks += ticks;
	}

	protected abstract boolean execute();

	private boolean matches() {
		if (active.length == 0) return true;
		for (GOTRState state : active) {
			if (state == plugin.getState()) return true;
		}
		return false;
	}

	protected boolean helper() {
		return false;
	}

	protected void blockingSleep(int tick, BooleanSupplier booleanSupplier) {
		this.condition = booleanSupplier;
		if (condition != null) {
			this.conditionalTicks = tick;
		}
		sleep(tick);
		blocking = true;
	}
	protected boolean shouldMove() {
		Player player = Players.getLocal();
		if (!player.isMoving()) return true;
		WorldPoint destination = Movement.getDestination();
		if (destination == null || destination.distanceTo(player) <= 4) {
			return true;
		}
		return false;
	}

	protected void sleepThenStall(int tick, BooleanSupplier booleanSupplier) {
		condition = booleanSupplier;
		conditionalTicks = tick;
		sleep(tick);
	}


	protected void stallExecutionWhile(int tick, BooleanSupplier booleanSupplier) {
		condition = booleanSupplier;
		conditionalTicks = tick;
	}

	protected boolean isPathingTowards(GameObject object) {
		WorldPoint destination = Movement.getDestination();
		if (destination == null ||  Players.getLocal().isMoving() == false) return false;
		WorldArea worldArea = object.getWorldArea();
		if (destination != null && (worldArea.contains(destination) || worldArea.isInMeleeDistance(destination))) {
			return true;
		}
		return false;
	}
	protected boolean isPathingTowards(WorldPoint point) {
		WorldPoint destination = Movement.getDestination();
		if (destination == null ||  Players.getLocal().isMoving() == false) return false;
		if (point.distanceTo(destination ) <= 3) return true;
		return false;
	}
}
