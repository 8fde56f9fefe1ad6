package com.rendarix.assessment;

//Constants that used for getting Male/Female Objects through Factory Class.
public enum AC_GenderConstants
{
    /**
     * Each constant maps to one concrete type in AC_GenderFactory.getGender.
     */
    MALE,FEMALE;
}
