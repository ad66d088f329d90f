package common.support.widget.floatview;

/**
 * Tap callback of a FloatingMagnetView.
 */
public interface MagnetViewListener {

    void onClick(FloatingMagnetView magnetView);
}
