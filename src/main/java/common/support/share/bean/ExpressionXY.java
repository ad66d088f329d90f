package common.support.share.bean;

/**
 * A point of an expression image, in image pixels.
 */
public class ExpressionXY {
    public int x;
    public int y;

    public ExpressionXY() {
    }

    public ExpressionXY(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
