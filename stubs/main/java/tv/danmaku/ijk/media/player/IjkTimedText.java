// Stand-in for ijkplayer's IjkTimedText (a subtitle cue); the app only receives it.
package tv.danmaku.ijk.media.player;

public class IjkTimedText {
}
