/*
 * Demo REST controller under /user whose handlers return null or nothing. The tests read its
 * mappings to check the generated client methods and the HTTP calls they make. It covers a header
 * with a path variable, a query parameter plus an unannotated form bean, JSON bodies for POST and
 * PATCH, a void DELETE, and one public method without a mapping.
 */
package com.ralvetec.commons.demo;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/user")
public class UserController {

    @GetMapping("/{id}")
    public UserDto find(@RequestHeader("X-Tenant") String tenant, @PathVariable("id") String id) {
        return null;
    }

    @GetMapping("/search")
    public List<UserDto> search(@RequestParam("page") Integer page, UserQuery query) {
        return null;
    }

    @PostMapping
    public UserDto create(@RequestBody UserDto user) {
        return null;
    }

    @PatchMapping("/{id}/name")
    public String rename(@PathVariable String id, @RequestBody Map<String, String> names) {
        return null;
    }

    @DeleteMapping("/{id}")
    public void remove(@PathVariable("id") String id) {
    }

    /**
     * This method has no mapping annotation, so the tests expect no client method for it.
     */
    public String unmapped(String value) {
        return value;
    }
}
