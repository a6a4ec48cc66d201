package paulscode.sound;

/** Stand-in do SoundSystem da paulscode: só o tipo. */
public class SoundSystem {
}
