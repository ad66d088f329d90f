/*
 * Draws a game's moving pieces as filled rectangles on a LinearLayout. A GameBll display callback
 * stores the latest GameData and schedules a redraw. onDraw then paints every tile of both of its
 * tile lists in one color. Nothing is drawn before the first onDisplay call.
 */
package common.support.widget.moveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.common.R;

import common.support.utils.Logger;

import java.util.List;

/**
 * @Description: 游戏角色的View
 */
public class MoveView extends LinearLayout implements GameBll.OnDisplayListener {
    private Paint paint = new Paint();
    private GameData gameData;
    /**
     * Holds a color resource id, not an ARGB value, because drawMoveView resolves it through
     * getResources().getColor.
     */
    private int color_2 = R.color.moveview_color;
    int colorStart = Color.parseColor("#09FF69");
    int colorEnd = Color.parseColor("#00F6F4");

    public MoveView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default, so this is needed for the tiles to appear; the other
        // constructors repeat it.
        setWillNotDraw(false);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    /**
     * 画一个对象
     *
     * @param tile   对象实体
     * @param canvas 画布
     */
    private void drawTile(Tile tile, Canvas canvas) {
        if (tile == null || canvas == null) {
            return;
        }
        canvas.drawRect(tile.getLeft(), tile.getTop(), tile.getRight(),
                tile.getBottom(), paint);
    }

    private void drawMoveView(Canvas canvas) {
        try {
            List<Tile> snake = gameData.getSnake();
            List<Tile> snakeTwo = gameData.getSnakeTwo();
            // If either list is null, neither list is drawn.
            if (snake == null || snakeTwo == null) {
                return;
            }

            paint.setColor(getResources()
                    .getColor(color_2));
            for (int j = 0; j < snake.size(); j++) {
                drawTile(snake.get(j), canvas);
            }

            for (int i = 0; i < snakeTwo.size(); i++) {
                drawTile(snakeTwo.get(i), canvas);
            }
        } catch (Exception e) {
            // A failure such as an invalid resource id in color_2 is only logged, and the
            // remaining tiles of that frame are skipped.
            Logger.i(e.getMessage());
        }
    }

    public void setColor(int color) {
        this.color_2 = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gameData == null)
            return;
        drawMoveView(canvas);
    }

    @Override
    public void onDisplay(GameData gameData) {
        this.gameData = gameData;
        // postInvalidate can be called from a non-UI thread, unlike invalidate.
        postInvalidate();
    }
}
