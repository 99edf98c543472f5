package com.cybenia.teldania.common.model;

/**
 * A team of the loginer. select is only the local pick state of a list row.
 */
public class Team extends BaseModel {

    private String id;
    private String teamName;
    private Picture teamLogo;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getTeamName() {
        return teamName;
    }

    public Picture getTeamLogo() {
        return teamLogo;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
