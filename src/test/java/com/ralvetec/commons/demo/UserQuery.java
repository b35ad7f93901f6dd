/*
 * Form bean; the tests expect name and age as parameters, but not MAX_AGE or sample.
 */
package com.ralvetec.commons.demo;

public class UserQuery extends PageQuery {

    private static final int MAX_AGE = 150;

    private String name;

    private int age;

    private UserDto sample;
}
