package unnamed;

/**
 * A page that can open its video in the player.
 */
public interface VideoOpenView extends MvpView {
}
