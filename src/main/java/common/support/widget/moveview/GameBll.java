package common.support.widget.moveview;

/**
 * Game logic side of MoveView: it hands each new frame to a display listener.
 */
public class GameBll {

    public interface OnDisplayListener {
        void onDisplay(GameData gameData);
    }
}
