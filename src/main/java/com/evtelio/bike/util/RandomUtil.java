/*
 * Static helpers that return pseudo-random ints; each call uses Math.random() or a new Random, so
 * no state is kept between calls.
 */
package com.evtelio.bike.util;

import java.util.Random;

/**
 * 获得随机数的工具类
 */

public class RandomUtil {
    
    /**
     * 用一个随机数对某个目标整数取余
     * @param targetNumber 目标值
     */
    public static int getLowForRandomNumer(int targetNumber) {
        int result = 0;
        // Scales Math.random() by 10, 100 or 1000 before taking the remainder, giving 0 to
        // targetNumber-1; e.g. 7 gives 0..6. The values 10, 100, zero, negatives and anything
        // above 99 all take the 1000 branch.
        if (targetNumber > 0 && targetNumber < 10) {
            result = (int) (Math.random() * 10 % targetNumber);            
        } else if (10 < targetNumber && targetNumber < 100) {
            result = (int) (Math.random() * 100 % targetNumber);            
        } else {
            result = (int) (Math.random() * 1000 % targetNumber);            
        }
        return result;
    }
    
    /**
     * 获取不同范围的随机数
     * @param range 范围
     * @param startNum 起始值
     */
    public static int getRamdomNumber (int range, int startNum) {
        // With startNum 0, range 5 becomes 6, so nextInt(6) yields 0..5 and % 7 leaves it
        // unchanged; with startNum 3 and range 10, nextInt gives 0..9, then % 8 + 3 gives 3..10.
        if (startNum == 0) {
            range++;
        }
        Random random = new Random();
        return random.nextInt(range) % (range - startNum + 1) + startNum;
    }
    
    /**
     * 随机获取0~2之间的一个整数
     */
    public static int getRandomFromOneToThreeNum () {
        Random random = new Random();
        return random.nextInt(3);
    }

    /**
     * 随机获取0~(range-1)之间的一个整数
     */
    public static int getRandomFromZeroToNum (int range) {
        Random random = new Random();
        return random.nextInt(range);
    }
}
