package com.rendarix.assessment;

/**
 * This factory class helps to create male and female objects based on gender
 * 
 * 
 */
public class AC_GenderFactory {

	/**
	 * 
	 * @param genderValue
	 * @return respective object, object created based on gender(male/female)
	 */
	public static AC_Gender getGender(AC_GenderConstants genderValue) {

		AC_Gender gender = null;

		// A null genderValue throws NullPointerException at this switch instead of reaching
		// default.
		switch (genderValue) {
		case MALE:
			gender = new AC_Male();
			break;
		case FEMALE:
			gender = new AC_Female();
			break;
		// Only reached if a constant is added without a case here, in which case null is returned.
		default:
			break;
		}
		return gender;
	}
}
