package cn.jzvd.player;

/**
 * The players on screen: inlinePlayer is the inline player that plays, fullscreenPlayer its
 * fullscreen copy while that is shown. Engine callbacks go to getCurrentPlayer().
 */
public class PlayerManager {

    public static StandardPlayerView inlinePlayer;

    public static StandardPlayerView fullscreenPlayer;

    /**
     * The fullscreen copy while it is shown, otherwise the inline player; null before anything
     * plays.
     */
    public static StandardPlayerView getCurrentPlayer() {
        return fullscreenPlayer != null ? fullscreenPlayer : inlinePlayer;
    }
}
