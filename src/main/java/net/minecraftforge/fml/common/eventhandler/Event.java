package net.minecraftforge.fml.common.eventhandler;

/**
 * Base class of all events.
 */
public class Event
{
    private boolean canceled;

    /**
     * Determines if this event can be canceled.
     * Every event is cancelable here.
     **/
    public boolean isCancelable()
    {
        // Always true, so setCanceled takes effect on every event.
        return true;
    }

    /**
     * Determine if this event is canceled.
     *
     * @return the current canceled state
     */
    public boolean isCanceled()
    {
        return canceled;
    }

    /**
     * Sets the canceled state of this event.
     *
     * @param cancel The new canceled state
     */
    public void setCanceled(boolean cancel)
    {
        // A listener with receiveCanceled may set this back to false; post returns the final
        // state.
        canceled = cancel;
    }
}
