/*
 * Shuffles an int array in place, by default with one Random that is created on first use and then
 * reused.
 */
package com.sellelia.jewels.utils;

import java.util.Random;

/**
 * 数组拓展类
 */
public class ArrayUtils {
    private static Random sharedRandom;

    public static void shuffle(int[] array) {
        Random rnd = sharedRandom;
        if (rnd == null) rnd = sharedRandom = new Random();
        shuffle(array, rnd);
    }

    public static void shuffle(int[] array, Random rnd) {
        // Fisher–Yates: slot i-1 swaps with a random slot from 0 to i-1, and arrays of length 0 or
        // 1 stay unchanged.
        for (int i = array.length; i > 1; i--)
            swap(array, i - 1, rnd.nextInt(i));
    }

    public static void swap(int[] array, int i, int j) {
        int temp = array[i];
        array[i] = array[j];
        array[j] = temp;
    }
}
