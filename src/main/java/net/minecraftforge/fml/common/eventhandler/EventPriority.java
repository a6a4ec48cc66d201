package net.minecraftforge.fml.common.eventhandler;

/**
 * Priority of event listeners. Listeners with {@link #HIGHEST} priority will
 * receive events before all others. {@link #LOWEST} will receive events after all
 * others.
 */
public enum EventPriority
{
    /**
     * Declaration order is dispatch order, since EventBus sorts by ordinal.
     */
    HIGHEST,
    HIGH,
    NORMAL,
    LOW,
    LOWEST;
}
