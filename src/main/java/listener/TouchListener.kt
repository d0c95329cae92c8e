package listener

/**
 * Listener that DrawingView holds for its touches; nothing is called on it.
 */
interface TouchListener
