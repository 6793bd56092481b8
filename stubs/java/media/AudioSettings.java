// Stand-in for media3 AudioAttributes.
package media;

public class AudioSettings {
}
