/*
 * Holds one team charge as plain bean state with no logic: no method checks or converts a value,
 * so every amount, time and status stays the text it was given. The int id and type read as 0
 * until set. The same object serves two roles, a charge record with its team and two member lists,
 * and a form row read through title, content and tips. The two sets of fields are independent, and
 * nothing here keeps them in step. Java serialization of this object also writes the Team and both
 * TeamPayMembers lists, so those types must be serializable too.
 */
package com.teldania.golf.model.team.pay;

import com.teldania.golf.model.team.Team;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A charge of a team (chargeType, chargeStatus "NOTPAY"/"PAYED", the amounts as text, the
 * members who paid and who did not). The charge screens also use it as a form row (title,
 * content, tips, type).
 */
public class TeamPay implements Serializable {
	private int id;
	private String name;
	private String description;
	private String chargeType;
	private String chargeStatus;
	/**
	 * Amounts are kept as text, so any sum or comparison needs parsing first; a null or
	 * non-numeric value is stored and returned unchanged.
	 */
	private String chargeAmount;
	private String rechargeCost;
	/**
	 * The three totals are set one by one; nothing here checks that grossPayed plus grossNotPay
	 * equals grossShouldPay.
	 */
	private String grossShouldPay;
	private String grossPayed;
	private String grossNotPay;
	private String endTime;
	private String createTime;
	private Team team;
	/**
	 * Both lists are stored and returned by reference, so a caller's change to a returned list
	 * shows up in this charge. Either list is null until set.
	 */
	private ArrayList<TeamPayMembers> payedTeamMember;
	private ArrayList<TeamPayMembers> notPayTeamMember;
	private String title;
	private String content;
	private String tips;
	/**
	 * type is an int, unlike the String chargeType, and is 0 until set.
	 */
	private int type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getChargeType() {
		return chargeType;
	}

	public void setChargeType(String chargeType) {
		this.chargeType = chargeType;
	}

	public String getChargeStatus() {
		return chargeStatus;
	}

	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}

	public String getChargeAmount() {
		return chargeAmount;
	}

	public void setChargeAmount(String chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public String getRechargeCost() {
		return rechargeCost;
	}

	public void setRechargeCost(String rechargeCost) {
		this.rechargeCost = rechargeCost;
	}

	public String getGrossShouldPay() {
		return grossShouldPay;
	}

	public void setGrossShouldPay(String grossShouldPay) {
		this.grossShouldPay = grossShouldPay;
	}

	public String getGrossPayed() {
		return grossPayed;
	}

	public void setGrossPayed(String grossPayed) {
		this.grossPayed = grossPayed;
	}

	public String getGrossNotPay() {
		return grossNotPay;
	}

	public void setGrossNotPay(String grossNotPay) {
		this.grossNotPay = grossNotPay;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public ArrayList<TeamPayMembers> getPayedTeamMember() {
		return payedTeamMember;
	}

	public void setPayedTeamMember(ArrayList<TeamPayMembers> payedTeamMember) {
		this.payedTeamMember = payedTeamMember;
	}

	public ArrayList<TeamPayMembers> getNotPayTeamMember() {
		return notPayTeamMember;
	}

	public void setNotPayTeamMember(ArrayList<TeamPayMembers> notPayTeamMember) {
		this.notPayTeamMember = notPayTeamMember;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
