package gg.normetro.client.plugins.fw;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import lombok.Getter;

import net.runelite.client.eventbus.EventBus;

public class TaskManager {
    private final List<Task> tasks = new ArrayList<>();
    private EventBus eventBus;
    @Getter
    private String currentTask;

    public void start(Injector injector, Class<?>[] types) {
        eventBus = injector.getInstance(EventBus.class);
        for (Class<?> type : types) {
            // A type that is not a Task fails here with ClassCastException.
            Task task = (Task) injector.getInstance(type);
            if (descriptor(task).register()) {
                eventBus.register(task);
            }
            tasks.add(task);
        }
        // Highest priority first; List.sort is stable, so equal priorities keep their order from
        // tasks().
        tasks.sort(Comparator.comparingInt((Task task) -> descriptor(task).priority()).reversed());
    }

    // one pass a game tick
    public void run() {
        for (Task task : tasks) {
            // Without blocking, later tasks also run, and currentTask ends up as the last one that
            // acted.
            if (task.run()) {
                // Never cleared, so it keeps the last name even on ticks where nothing acts.
                currentTask = descriptor(task).name();
                if (descriptor(task).blocking()) {
                    return;
                }
            }
        }
    }

    public void stop() {
        for (Task task : tasks) {
            if (descriptor(task).register()) {
                eventBus.unregister(task);
            }
        }
        // Cleared so a later start() does not add the tasks twice.
        tasks.clear();
    }

    private static TaskDescriptor descriptor(Task task) {
        return task.getClass().getAnnotation(TaskDescriptor.class);
    }
}
