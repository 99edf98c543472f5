package com.teldania.golf.model.leader;

import com.teldania.golf.model.Picture;
import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * One row of a leaderboard: who (a user, or a named entity with its picture) and the count it is
 * ranked by.
 */
public class LeaderDetail implements Serializable {
    private User user;
    private String entityName;
    private String entityCount;
    private Picture entityPicture;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityCount() {
        return entityCount;
    }

    public void setEntityCount(String entityCount) {
        this.entityCount = entityCount;
    }

    public Picture getEntityPicture() {
        return entityPicture;
    }

    public void setEntityPicture(Picture entityPicture) {
        this.entityPicture = entityPicture;
    }
}
