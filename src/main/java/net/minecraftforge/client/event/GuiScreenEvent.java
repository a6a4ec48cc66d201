package net.minecraftforge.client.event;

import java.util.List;

import net.minecraftforge.fml.common.eventhandler.Event;

import unnamed.avs;
import unnamed.axu;

/**
 * GuiScreen event is fired whenever an event involving GuiScreens occurs.<br>
 * If a method utilizes this {@link Event} as its parameter, the method will
 * receive every child event of this class.<br>
 * <br>
 * {@link #gui} contains the GuiScreen that is associated with this Event.
 */
public class GuiScreenEvent extends Event {

    /**
     * Screen that this event is associated with.
     */
    public final axu gui;

    public GuiScreenEvent(axu gui) {
        this.gui = gui;
    }

    /**
     * {@link #buttonList} contains the buttons that are currently in the GUI.
     */
    public static class InitGuiEvent extends GuiScreenEvent {

        /**
         * The buttons present in this screen.
         */
        public List<avs> buttonList;

        public InitGuiEvent(axu gui, List<avs> buttonList) {
            super(gui);
            this.buttonList = buttonList;
        }

        /**
         * Pre and Post carry the same data and differ only in type; a listener taking InitGuiEvent
         * receives both.
         */
        public static class Pre extends InitGuiEvent {

            public Pre(axu gui, List<avs> buttonList) {
                super(gui, buttonList);
            }
        }

        public static class Post extends InitGuiEvent {

            public Post(axu gui, List<avs> buttonList) {
                super(gui, buttonList);
            }
        }
    }

    /**
     * {@link #mouseX} and {@link #mouseY} contain the coordinates of the drawn mouse cursor.
     */
    public static class DrawScreenEvent extends GuiScreenEvent {

        /**
         * The mouse x position.
         */
        public final int mouseX;
        /**
         * The mouse y position.
         */
        public final int mouseY;
        public final float renderPartialTicks;

        public DrawScreenEvent(axu gui, int mouseX, int mouseY, float renderPartialTicks) {
            super(gui);
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.renderPartialTicks = renderPartialTicks;
        }

        public static class Pre extends DrawScreenEvent {

            public Pre(axu gui, int mouseX, int mouseY, float renderPartialTicks) {
                super(gui, mouseX, mouseY, renderPartialTicks);
            }
        }

        public static class Post extends DrawScreenEvent {

            public Post(axu gui, int mouseX, int mouseY, float renderPartialTicks) {
                super(gui, mouseX, mouseY, renderPartialTicks);
            }
        }
    }

    /**
     * Neither field is final, so listeners may swap the button or the list during posting.
     */
    public static class ActionPerformedEvent extends GuiScreenEvent {

        public avs button;
        public List<avs> buttonList;

        public ActionPerformedEvent(axu gui, avs button, List<avs> buttonList) {
            super(gui);
            this.button = button;
            this.buttonList = buttonList;
        }

        public static class Pre extends ActionPerformedEvent {

            public Pre(axu gui, avs button, List<avs> buttonList) {
                super(gui, button, buttonList);
            }
        }

        public static class Post extends ActionPerformedEvent {

            public Post(axu gui, avs button, List<avs> buttonList) {
                super(gui, button, buttonList);
            }
        }
    }

    /**
     * Carries only the screen; listeners of GuiScreenEvent also receive it, since matching is by
     * assignability.
     */
    public static class MouseInputEvent extends GuiScreenEvent {

        public MouseInputEvent(axu gui) {
            super(gui);
        }

        public static class Pre extends MouseInputEvent {

            public Pre(axu gui) {
                super(gui);
            }
        }

        public static class Post extends MouseInputEvent {

            public Post(axu gui) {
                super(gui);
            }
        }
    }

    /**
     * Like MouseInputEvent, only the type of Pre or Post tells the stages apart.
     */
    public static class KeyboardInputEvent extends GuiScreenEvent {

        public KeyboardInputEvent(axu gui) {
            super(gui);
        }

        public static class Pre extends KeyboardInputEvent {

            public Pre(axu gui) {
                super(gui);
            }
        }

        public static class Post extends KeyboardInputEvent {

            public Post(axu gui) {
                super(gui);
            }
        }
    }
}
