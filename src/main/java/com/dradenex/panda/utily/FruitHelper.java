package com.dradenex.panda.utily;

import com.dradenex.panda.R;

/**
 * The six fruits of the slot machine, by index: type (1-based, as FruitLayout's fruit_type),
 * cell background, picture and the multiple a winning bet is paid at.
 */
public class FruitHelper {
    public static int[] fruirType = {1, 2, 3, 4, 5, 6};
    public static int[] fruitBack = {R.drawable.panda_fruit_back, R.drawable.panda_fruit_back, R.drawable.panda_fruit_back,
            R.drawable.panda_fruit_back, R.drawable.panda_fruit_back, R.drawable.panda_fruit_back};
    public static int[] fruitImage = {R.drawable.panda_fruit_apple, R.drawable.panda_fruit_orange, R.drawable.panda_fruit_mango,
            R.drawable.panda_fruit_melon, R.drawable.panda_fruit_star, R.drawable.panda_fruit_seven};
    public static int[] fruitTimes = {2, 5, 10, 15, 20, 40};
}
