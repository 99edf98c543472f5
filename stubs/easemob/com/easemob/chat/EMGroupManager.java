// Stand-in for the Easemob chat SDK: the chat groups of this process, kept in memory. There is no
// chat server: a group is known once it is stored with createOrUpdateLocalGroup.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class EMGroupManager {

    private static final EMGroupManager instance = new EMGroupManager();

    private final Hashtable<String, EMGroup> groups = new Hashtable<String, EMGroup>();
    private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** The stored group, or null. */
    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** Every stored group. */
    public List<EMGroup> getAllGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    /** The stored group, or a new one with just its id until it is stored. */
    public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        return group != null ? group : new EMGroup(groupId);
    }

    public void createOrUpdateLocalGroup(EMGroup group) {
        EMGroup old = groups.put(group.getGroupId(), group);
        if (old != null && old != group) {
            group.setMsgBlocked(old.getMsgBlocked());
        }
    }

    /** Groups live in memory only, so there is nothing to load. */
    public void loadAllGroups() {
    }

    public void blockGroupMessage(String groupId) throws EaseMobException {
        findGroup(groupId).setMsgBlocked(true);
    }

    public void unblockGroupMessage(String groupId) throws EaseMobException {
        findGroup(groupId).setMsgBlocked(false);
    }

    public synchronized void addGroupChangeListener(GroupChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
        listeners.remove(listener);
    }

    private EMGroup findGroup(String groupId) throws EaseMobException {
        EMGroup group = groups.get(groupId);
        if (group == null) {
            throw new EaseMobException("unknown group " + groupId);
        }
        return group;
    }
}
