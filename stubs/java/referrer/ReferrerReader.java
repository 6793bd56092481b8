// Stand-in for media3 AudioCapabilities.getCapabilitiesInternal: capabilities from an HDMI audio plug intent.
package referrer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import java.util.Arrays;

public class ReferrerReader {
    /**
     * Context, audio attributes and routed device are ignored, while media3 also consults the
     * surround-sound setting and the routed device before reading the HDMI intent.
     */
    public static Capabilities read(Context context, Intent intent, Object audioAttributes, Object routedDevice) {
        // Only a plug state of exactly 1 counts as plugged in here, while media3 treats every
        // nonzero state as plugged in.
        if (intent != null && intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1) {
            return new Capabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                    intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
        }
        return new Capabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 8);
    }

    public static class Capabilities {
        public final int[] encodings;
        public final int maxChannelCount;

        Capabilities(int[] encodings, int maxChannelCount) {
            this.encodings = encodings == null ? new int[0] : encodings;
            this.maxChannelCount = maxChannelCount;
        }

        @Override public boolean equals(Object o) {
            return o instanceof Capabilities && maxChannelCount == ((Capabilities) o).maxChannelCount
                    && Arrays.equals(encodings, ((Capabilities) o).encodings);
        }

        @Override public int hashCode() { return Arrays.hashCode(encodings) * 31 + maxChannelCount; }
    }
}
