/*
 * Superclass of UserQuery; the tests expect its size field among the generated search parameters.
 */
package com.ralvetec.commons.demo;

public class PageQuery {

    private Integer size;
}
