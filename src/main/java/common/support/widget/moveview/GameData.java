package common.support.widget.moveview;

import java.util.List;

/**
 * One frame of the game: the tiles of both snakes.
 */
public class GameData {

    private final List<Tile> snake;
    private final List<Tile> snakeTwo;

    public GameData(List<Tile> snake, List<Tile> snakeTwo) {
        this.snake = snake;
        this.snakeTwo = snakeTwo;
    }

    public List<Tile> getSnake() {
        return snake;
    }

    public List<Tile> getSnakeTwo() {
        return snakeTwo;
    }
}
