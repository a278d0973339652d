package gg.normetro.runecrafting.tasks.activating;

import gg.normetro.client.plugins.fw.TaskDescriptor;
import gg.normetro.runecrafting.SquireGOTRPlugin;
import gg.normetro.runecrafting.model.GOTRState;
import gg.normetro.runecrafting.tasks.GOTRTask;

import javax.inject.Inject;

import net.unethicalite.api.game.Combat;
import net.unethicalite.api.items.Equipment;

@TaskDescriptor(name = "Using dragon pickaxe special", priority = 13, blocking = true)
public class DragonPickaxe extends GOTRTask {
	@Inject
	public DragonPickaxe(SquireGOTRPlugin plugin) {
		super(plugin, GOTRState.COUNTDOWN);
	}

	@Override
	protected boolean execute() {
		if (!Combat.isSpecEnabled() && Combat.getSpecEnergy() == 100) {
			// dragon and infernal pickaxe item ids
			if (!Equipment.contains(11920, 23677, 13243, 25063)) {
				return false;
			}
			Combat.toggleSpec();
			return true;
		}
		return false;
	}

	@Override
	protected boolean helper() {
		return true;
	}
}
