/*
 * Empty FMLEvent subclass with no fields; only its type tells it apart from the other stage
 * events.
 */
package net.minecraftforge.fml.common.event;

public class FMLPreInitializationEvent extends FMLEvent
{
}
