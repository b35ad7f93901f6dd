/*
 * Lombok @Data holder of a method name, a Guava Table of two String keys to Type, a String map and
 * a return Type.
 */
package com.ralvetec.commons.model;

import com.google.common.collect.Table;

import java.lang.reflect.Type;
import java.util.Map;

import lombok.Data;

/**
 * 接口方法信息
 */
@Data
public class ExecutorBean {

    private String methodName;

    private Table<String, String, Type> paramsTable;

    private Map<String, String> urlInfoMap;

    private Type returnType;
}
