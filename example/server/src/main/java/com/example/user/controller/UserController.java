/*
 * Spring REST controller under /users, scanned by GenerateClient. Its handlers return placeholder
 * data and do no lookup or storage. Each mapping is a different case: a header with a path
 * variable, a page query parameter with a form bean, a JSON body create, and a void delete.
 */
package com.example.user.controller;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/users")
public class UserController {

    @GetMapping("/{id}")
    public User findUser(@RequestHeader("tenant") String tenant, @PathVariable("id") Long id) {
        // The result is an empty User whatever tenant and id are passed.
        return new User();
    }

    @GetMapping
    public List<User> listUsers(@RequestParam("page") Integer page, UserFilter filter) {
        return List.of();
    }

    @PostMapping
    public User createUser(@RequestBody User user) {
        // The posted body is echoed back unchanged.
        return user;
    }

    @DeleteMapping("/{id}")
    public void deleteUser(@PathVariable("id") Long id) {
    }
}
