package com.cybenia.teldania.util;

import java.util.List;

public class CollectionUtil {

    /**
     * Parses each text as an Integer, e.g. {"4","5"} gives {4,5}. null gives null.
     */
    public static Integer[] convert(String[] values) {
        if (values == null) {
            return null;
        }
        Integer[] result = new Integer[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = Integer.valueOf(values[i]);
        }
        return result;
    }

    public static int sum(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Removes every element after the given index, so index + 1 elements stay.
     */
    public static <T> void removeFrom(List<T> list, int index) {
        while (list.size() > index + 1) {
            list.remove(list.size() - 1);
        }
    }
}
