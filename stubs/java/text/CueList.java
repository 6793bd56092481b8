// Stand-in for media3 CueGroup.
package text;

/**
 * Empty in this stub, unlike media3 CueGroup, which holds cues and a presentation time.
 */
public class CueList {
}
