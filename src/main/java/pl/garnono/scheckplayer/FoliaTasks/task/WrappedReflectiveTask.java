/*
 * Adapts any scheduler task object to WrappedTask by calling its public no-argument methods by
 * name through reflection. When the task is null, a method is missing or a call throws, each query
 * falls back to state held here: a local cancel flag, and the plugin and async flag given to the
 * constructor.
 */
package pl.garnono.scheckplayer.FoliaTasks.task;

import java.lang.reflect.Method;

import org.bukkit.plugin.Plugin;

public class WrappedReflectiveTask
implements WrappedTask {
    private final Object task;
    private final Plugin plugin;
    private final boolean async;
    /**
     * Set by cancel before the reflective call, so isCancelled still reports true when the task
     * object cannot answer.
     */
    private volatile boolean cancelled;

    public WrappedReflectiveTask(Object task, Plugin plugin, boolean async) {
        this.task = task;
        this.plugin = plugin;
        this.async = async;
    }

    @Override
    public void cancel() {
        this.cancelled = true;
        this.invokeBoolean("cancel");
    }

    @Override
    public boolean isCancelled() {
        Boolean value = this.invokeBoolean("isCancelled");
        return value == null ? this.cancelled : value;
    }

    @Override
    public Plugin getOwningPlugin() {
        Object value = this.invoke("getOwningPlugin");
        return value instanceof Plugin ? (Plugin)value : this.plugin;
    }

    @Override
    public boolean isAsync() {
        return this.async;
    }

    private Boolean invokeBoolean(String methodName) {
        Object value = this.invoke(methodName);
        return value instanceof Boolean ? (Boolean)value : null;
    }

    private Object invoke(String methodName) {
        if (this.task == null) {
            return null;
        }
        try {
            Method method = this.task.getClass().getMethod(methodName, new Class[0]);
            // Lets the call succeed for public methods declared by a non-public class.
            method.setAccessible(true);
            return method.invoke(this.task, new Object[0]);
        }
        catch (Throwable ignored) {
            return null;
        }
    }
}
