/*
 * Serializable pairing of a TeamTitles with an amount string. Its identity comes from the title
 * text alone, so hash-based collections treat two entries with the same title as one.
 */
package com.teldania.golf.model.team;

import java.io.Serializable;

public class TeamTitlesAndAmount implements Serializable {
	private static final long serialVersionUID = -2695647635811369626L;
	private String amount;
	private TeamTitles title;
    public TeamTitlesAndAmount() {
        super();
        title = new TeamTitles();
    }

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public TeamTitles getTitle() {
		return title;
	}

	public void setTitle(TeamTitles title) {
		this.title = title;
	}

    /**
     * Requires title and its getTitle() value to be non-null; otherwise hashing throws a
     * NullPointerException.
     */
    @Override
    public int hashCode() {
        return title.getTitle().hashCode();
    }

    /**
     * Two entries match when both are exactly this class and their nested title strings are equal;
     * the amounts play no part in the result.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            TeamTitlesAndAmount l = (TeamTitlesAndAmount) obj;
            if (this.getTitle().getTitle().equals(l.getTitle().getTitle())) {
                this.setAmount(l.getAmount());
                return true;
            }
            return false;
        }
    }
}
