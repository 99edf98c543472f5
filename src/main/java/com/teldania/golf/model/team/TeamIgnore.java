/*
 * Serializable record of a declined invitation, holding an id, a state, a remark, the reason as a
 * Resaons and the invitee as a User.
 */
package com.teldania.golf.model.team;

import com.teldania.golf.model.User;

import java.io.Serializable;

public class TeamIgnore implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	/**
	 * Kept as a String here, while Resaons keeps its own id as an int.
	 */
	private String id;

	private String state;

	private String eventRemark;


    private Resaons ignoredResaon;
    private User invitee;

    /**
     * Fills the reason and the invitee with empty objects, so their getters return non-null values
     * until a setter passes null.
     */
    public TeamIgnore() {
        super();
        ignoredResaon = new Resaons();
        invitee = new User();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Resaons getIgnoredResaon() {
        return ignoredResaon;
    }

    public void setIgnoredResaon(Resaons ignoredResaon) {
        this.ignoredResaon = ignoredResaon;
    }

    public User getInvitee() {
        return invitee;
    }


    public void setInvitee(User invitee) {
        this.invitee = invitee;
    }

	public String getEventRemark() {
		return eventRemark;
	}

	public void setEventRemark(String eventRemark) {
		this.eventRemark = eventRemark;
	}
}
