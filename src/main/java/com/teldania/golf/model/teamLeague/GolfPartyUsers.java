package com.teldania.golf.model.teamLeague;

import com.teldania.golf.model.User;

import java.io.Serializable;

/**
 * A user signed up for a league party.
 */
public class GolfPartyUsers implements Serializable {
    private User participant;

    public User getParticipant() {
        return participant;
    }

    public void setParticipant(User participant) {
        this.participant = participant;
    }
}
