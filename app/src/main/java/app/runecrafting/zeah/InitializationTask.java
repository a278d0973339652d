package app.runecrafting.zeah;

import com.google.inject.Inject;

import gg.normetro.client.plugins.fw.Task;
import gg.normetro.client.plugins.fw.TaskDescriptor;

@TaskDescriptor(name = "Initialization")
public class InitializationTask extends Task
{
	private final RunecraftHelper context;
	private static final int[] intConstants = new int[3];
	
	
	static {
		InitializationTask.initIntConstants();
	}
	
	private static boolean isNotEqual(int i, int i1) { return i != i1; }
	
	@Override
	public boolean run()
	{
		if (isNotEqual(context.getLevel(), intConstants[0]))
			return intConstants[1] != 0;
		context.process();
		return intConstants[2] != 0;
	}
	
	@Inject
	public InitializationTask(RunecraftHelper context)
	{
		this.context = context;
	}
	
	private static void initIntConstants()
	{
		InitializationTask.intConstants[0] = -1;
		InitializationTask.intConstants[1] = 0;
		InitializationTask.intConstants[2] = 1;
	}
}
