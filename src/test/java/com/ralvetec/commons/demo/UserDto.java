/*
 * Lombok @Data bean sent and returned as JSON, serialised by Jackson through its accessors.
 */
package com.ralvetec.commons.demo;

import lombok.Data;

@Data
public class UserDto {

    private String id;

    private String name;
}
