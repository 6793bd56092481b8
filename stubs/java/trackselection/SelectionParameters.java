// Stand-in for media3 DefaultTrackSelector.Parameters.
package trackselection;

/**
 * Empty in this stub, unlike media3 Parameters, which carries the selection constraints.
 */
public class SelectionParameters {
}
