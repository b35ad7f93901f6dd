/*
 * Demo controller whose class mapping sets only produces, leaving /status as the full path; it
 * returns the text up.
 */
package com.ralvetec.commons.demo;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(produces = "text/plain")
public class StatusController {

    @GetMapping("/status")
    public String status() {
        return "up";
    }
}
