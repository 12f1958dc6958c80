/*
 * Holds one unlockable item: its name, requirement and reward text, whether it is unlocked, and
 * its progress as a current and a required count.
 */
package com.wellerel.whist_lib.model;

public class Unlock {

	private String name;
	private String requirement;
	private String reward;
	private boolean unlocked;
	private int curCount;
	private int requirementCount;

	/**
	 * All six values are stored as given, without checks.
	 */
	public Unlock(String name, String requirement, String reward,
			boolean unlocked, int curCount, int requirementCount) {
		this.name = name;
		this.requirement = requirement;
		this.reward = reward;
		this.unlocked = unlocked;
		this.curCount = curCount;
		this.requirementCount = requirementCount;
	}

	public int getCurCount() {
		return curCount;
	}

	public String getName() {
		return name;
	}

	public String getRequirement() {
		return requirement;
	}

	public int getRequirementCount() {
		return requirementCount;
	}

	public String getReward() {
		return reward;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * Setting the count leaves unlocked unchanged. Nothing here compares curCount with
	 * requirementCount, so the flag is set separately through setUnlocked.
	 */
	public void setCurCount(int curCount) {
		this.curCount = curCount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public void setRequirementCount(int requirementCount) {
		this.requirementCount = requirementCount;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

}
