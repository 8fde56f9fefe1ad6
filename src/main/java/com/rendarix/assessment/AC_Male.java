/*
 * Supplies the male option lists for an assessment form as display strings. They match the female
 * lists except that heights are computed from 5' 0" to 7' 0" and weights run from 100 to 500. Each
 * getter returns a newly built array.
 */
package com.rendarix.assessment;

/**
 * Only for Male
 * 
 * 
 */
public class AC_Male extends AC_Gender {

	private final int HEIGHT_ARR_LENGTH = 25, HEIGHT_MIN = 5, HEIGHT_MAX = 7,
			HEIGHT_SUB_MAX = 11;

	private final int INIT_VAL = 0;
	
	// Used for setting arrays initial positions and length of array
	private final int WEIGHT_ARR_LENGTH = 401, WEIGHT_START_VAL = 100;

	private final int CHEST_WAIST_HIPS_ARR_LENGTH = 41,
			CHEST_WAIST_HIPS_START_VAL = 20;

	private final int THIGH_ARR_LENGTH = 25, THIGH_START_VAL = 12;

	private String INCHES_SYM = "\"";

	@Override
	public String getGender() {
		return "Male";
	}

	@Override
	public String[] getHeightArray() {
		String mLocalArr[] = new String[HEIGHT_ARR_LENGTH];
		int k = INIT_VAL;
		// Feet 5 and 6 each add inches 0 to 11, which is 24 entries. At feet 7 the break stops
		// after 7' 0", so k ends at 25 and exactly fills HEIGHT_ARR_LENGTH. Raising HEIGHT_MAX
		// without enlarging the array would run past its end.
		for (int i = HEIGHT_MIN; i <= HEIGHT_MAX; i++) {
			for (int j = INIT_VAL; j <= HEIGHT_SUB_MAX; j++) {
				mLocalArr[k] = i + "' " + j + INCHES_SYM;
				++k;
				if (i == HEIGHT_MAX)
					break;
			}
		}
		return mLocalArr;
	}

	@Override
	public String[] getWeightArray() {
		String[] mLocalArr = new String[WEIGHT_ARR_LENGTH];
		for (int i = INIT_VAL; i < WEIGHT_ARR_LENGTH; i++) {
			// Index i holds weight 100 + i, so the 401 entries run from 100 to 500.
			mLocalArr[i] = (WEIGHT_START_VAL + i) + "";
		}

		return mLocalArr;
	}

	@Override
	public String[] getChestArray() {
		String[] mLocalArr = new String[CHEST_WAIST_HIPS_ARR_LENGTH];
		for (int i = INIT_VAL; i < CHEST_WAIST_HIPS_ARR_LENGTH; i++) {
			// Index i holds 20 + i inches, so the 41 entries run from 20" to 60".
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
