/*
 * Orders AllArea items by their index string. Equal indexes tie, "@" sorts before every other
 * index, "#" sorts after every other index, and all remaining indexes compare lexicographically.
 */
package com.teldania.golf.sidebar;

import com.teldania.golf.model.area.AllArea;

import java.util.Comparator;

/**
 * Title:AreaPinyinComparator
 * Description: 比较两个字符值大小
 **/
public class AreaPinyinComparator implements Comparator<AllArea> {

    public int compare(AllArea o1, AllArea o2) {
        if (o1.getIndex().equals(o2.getIndex())) {
            return 0;
        } else if (o1.getIndex().equals("@") || o2.getIndex().equals("#")) {
            return -1;
        } else if (o1.getIndex().equals("#") || o2.getIndex().equals("@")) {
            return 1;
        } else {
            return o1.getIndex().compareTo(o2.getIndex());
        }
    }

}
