package org.lwjgl.mplcompat;

/** Stand-in da área de transferência da LWJGL 3 (-Dmpl.lwjgl3=1): guarda o texto. */
public final class Clipboard {
    private static volatile String text = "";

    private Clipboard() {
    }

    public static String get() {
        return text;
    }

    public static void set(String value) {
        text = value;
    }
}
