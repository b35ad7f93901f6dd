/*
 * Demo Spring MVC controller whose handlers return fixed values. update declares its header, path
 * and query parameters only through Swagger @ApiImplicitParams. ping uses @RequestMapping with no
 * method, index has no path at all, and receipt returns a nested type.
 */
package com.ralvetec.commons.demo;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class OrderController {

    @RequestMapping(value = "/order/{orderId}", method = RequestMethod.PUT)
    @ApiImplicitParams({
            @ApiImplicitParam(name = "X-Tenant", paramType = "header"),
            @ApiImplicitParam(name = "orderId", paramType = "path", dataType = "long"),
            @ApiImplicitParam(name = "note", paramType = "query")
    })
    public int update() {
        return 0;
    }

    @RequestMapping("/order/ping")
    public String ping() {
        return "pong";
    }

    @GetMapping
    public String index() {
        return "index";
    }

    @GetMapping("/order/{orderId}/receipt")
    public Receipt receipt(@PathVariable String orderId) {
        return null;
    }

    public static class Receipt {
    }
}
