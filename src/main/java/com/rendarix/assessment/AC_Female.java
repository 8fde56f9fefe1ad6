/*
 * Supplies the female option lists for an assessment form as display strings: heights,
 * whole-number weights and inch-marked chest, waist, hips and thigh sizes. Each getter builds a
 * new array on every call, so callers share no state and may call the getters in any order. Chest,
 * waist and hips use the same length and start, so those three lists are identical.
 */
package com.rendarix.assessment;

/**
 * Only for Female
 * 
 * 
 */
public class AC_Female extends AC_Gender {

	// Length and values source is same for all female arrays, so get the array
	// length or all Initial values start from single location.
	private final int WEIGHT_ARR_LENGTH = 421, WEIGHT_START_VAL = 80;

	private final int CHEST_WAIST_HIPS_ARR_LENGTH = 41,
			CHEST_WAIST_HIPS_START_VAL = 20;

	private final int INIT_VAL = 0;

	private final int THIGH_ARR_LENGTH = 25, THIGH_START_VAL = 12;

	private String INCHES_SYM = "\"";

	@Override
	public String getGender() {
		return "Female";
	}

	@Override
	public String[] getHeightArray() {
		// Twenty-five fixed entries, from 4' 8" to 6' 8" in one-inch steps.
		String[] mLocalArr = { "4' 8\"", "4' 9\"", "4' 10\"", "4' 11\"",
				"5' 0\"", "5' 1\"", "5' 2\"", "5' 3\"", "5' 4\"", "5' 5\"",
				"5' 6\"", "5' 7\"", "5' 8\"", "5' 9\"", "5' 10\"", "5' 11\"",
				"6' 0\"", "6' 1\"", "6' 2\"", "6' 3\"", "6' 4\"", "6' 5\"",
				"6' 6\"", "6' 7\"", "6' 8\"" };
		return mLocalArr;
	}

	@Override
	public String[] getWeightArray() {
		String[] mLocalArr = new String[WEIGHT_ARR_LENGTH];
		for (int i = INIT_VAL; i < WEIGHT_ARR_LENGTH; i++) {
			// Index i holds weight 80 + i, so the 421 entries run from 80 to 500 with no unit
			// mark.
			mLocalArr[i] = (WEIGHT_START_VAL + i) + "";
		}
		return mLocalArr;
	}

	@Override
	public String[] getChestArray() {
		String[] mLocalArr = new String[CHEST_WAIST_HIPS_ARR_LENGTH];
		for (int i = INIT_VAL; i < CHEST_WAIST_HIPS_ARR_LENGTH; i++) {
			mLocalArr[i] = (CHEST_WAIST_HIPS_START_VAL + i) + INCHES_SYM;
		}
		return mLocalArr;
	}

	@Override
	public String[] getWaistArray() {
		String[] mLocalArr = new String[CHEST_WAIST_HIPS_ARR_LENGTH];
		for (int i = INIT_VAL; i < CHEST_WAIST_HIPS_ARR_LENGTH; i++) {
			mLocalArr[i] = (CHEST_WAIST_HIPS_START_VAL + i) + INCHES_SYM;
		}
		return mLocalArr;
	}

	@Override
	public String[] getHipsArray() {
		String[] mLocalArr = new String[CHEST_WAIST_HIPS_ARR_LENGTH];
		for (int i = INIT_VAL; i < CHEST_WAIST_HIPS_ARR_LENGTH; i++) {
			mLocalArr[i] = (CHEST_WAIST_HIPS_START_VAL + i) + INCHES_SYM;
		}
		return mLocalArr;
	}

	@Override
	public String[] getThighArray() {
		String[] mLocalArr = new String[THIGH_ARR_LENGTH];
		for (int i = INIT_VAL; i < THIGH_ARR_LENGTH; i++) {
			// Index i holds 12 + i inches, so the 25 entries run from 12" to 36".
			mLocalArr[i] = (THIGH_START_VAL + i) + INCHES_SYM;
		}
		return mLocalArr;
	}

}
