/*
 * Lombok @Data bean bound from the name and minAge query parameters in listUsers.
 */
package com.example.user.controller;

import lombok.Data;

@Data
public class UserFilter {

    private String name;

    private Integer minAge;
}
