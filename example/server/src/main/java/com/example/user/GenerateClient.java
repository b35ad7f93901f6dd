/*
 * Entry point that generates the user-service client from this module's controller package into
 * the client package.
 */
package com.example.user;

import com.ralvetec.commons.BaseClientUtils;

/**
 * Writes UserServiceClient and UserServiceClientFactory into ../client/src/main/java/com/example/user/client.
 */
public class GenerateClient {

    public static void main(String[] args) {
        BaseClientUtils.generateJavaFile("user-service", "com.example.user.controller", "com.example.user.client");
    }
}
