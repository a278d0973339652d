package gg.normetro.client.plugins.fw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;

import net.runelite.api.events.GameTick;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;

import org.junit.Test;

public class TaskManagerTest {
    private static final List<String> ran = new ArrayList<>();
    private static boolean blockingActs;
    private static int events;

    @TaskDescriptor(name = "low")
    public static class Low extends Task {
        @Override
        public boolean run() {
            ran.add("low");
            return true;
        }
    }

    @TaskDescriptor(name = "listening", priority = 5, register = true)
    public static class Listening extends Task {
        @Subscribe
        public void onGameTick(GameTick tick) {
            events++;
        }

        @Override
        public boolean run() {
            ran.add("listening");
            return false;
        }
    }

    @TaskDescriptor(name = "blocking", priority = 5, blocking = true)
    public static class Blocking extends Task {
        @Override
        public boolean run() {
            ran.add("blocking");
            return blockingActs;
        }
    }

    @Test
    public void runsByPriorityStopsAtABlockingTaskAndRegistersListeners() {
        Injector injector = Guice.createInjector();
        EventBus eventBus = injector.getInstance(EventBus.class);
        TaskManager manager = new TaskManager();
        manager.start(injector, new Class<?>[]{Low.class, Listening.class, Blocking.class});
        assertNull(manager.getCurrentTask());

        manager.run();
        assertEquals(List.of("listening", "blocking", "low"), ran);
        assertEquals("low", manager.getCurrentTask());

        ran.clear();
        blockingActs = true;
        manager.run();
        assertEquals(List.of("listening", "blocking"), ran);
        assertEquals("blocking", manager.getCurrentTask());

        eventBus.post(new GameTick());
        manager.stop();
        eventBus.post(new GameTick());
        assertEquals(1, events);
    }
}
