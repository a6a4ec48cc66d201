package net.minecraftforge.fml.common.event;

/**
 * Base event class for forge side load states and events.
 */
public class FMLEvent
{

}
