package com.teldania.golf.sidebar;

import com.teldania.golf.model.User;

import java.util.Comparator;

/**
 * Orders friends by their index letter, as AreaPinyinComparator does for areas: "@" first, "#"
 * last, the rest in String order; equal indexes compare equal, so a stable sort keeps their order.
 * getIndex must not be null.
 */
public class FriendPinyinComparator implements Comparator<User> {

    public int compare(User o1, User o2) {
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
