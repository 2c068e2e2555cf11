package net.minecraft.network.chat;

/**
 * Stand-in for Minecraft's text component: plain text only.
 */
public class Component {
    private final String text;

    private Component(String text) {
        this.text = text;
    }

    /** A component of this text. */
    public static Component literal(String text) {
        return new Component(text);
    }

    /** The text. */
    public String getString() {
        return text;
    }
}
