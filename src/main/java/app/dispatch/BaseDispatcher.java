package app.dispatch;

/**
 * Common parent of the dispatchers; Dispatcher adds the static entry points.
 */
public abstract class BaseDispatcher {
}
