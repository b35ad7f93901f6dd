/*
 * Lombok @Data bean that UserController takes as a body and returns.
 */
package com.example.user.controller;

import lombok.Data;

@Data
public class User {

    private Long id;

    private String name;
}
