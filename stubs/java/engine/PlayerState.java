// Stand-in for the media3 player implementation's state holder (its player and that player's metadata).
package engine;

import media.MediaInfo;

public class PlayerState {
    public final Player player = new Player();

    public static class Player {
        public MediaInfo mediaMetadata;
    }
}
