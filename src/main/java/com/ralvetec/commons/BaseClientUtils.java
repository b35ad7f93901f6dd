/*
 * Generates Java HTTP client source for a Spring MVC service by reflection. It scans a package for
 * controller classes and reads each handler method's mapping, parameters and return type into an
 * ExecutorBean. It then writes two JavaPoet files into the client module's source tree: a
 * ClientFactory subclass, and a Client subclass with one method per handler. generateJavaFile is
 * the entry point and fills the static fields (output directory, package, service, client and
 * factory names) that every generator reads, so the generators only work after it has run. The
 * static initializer derives the client module root from the classpath location, which has to lie
 * under a server/target directory.
 */
package com.ralvetec.commons;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.common.base.CaseFormat;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.collect.Table;
import com.ralvetec.commons.model.ExecutorBean;
import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.CodeBlock;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeName;
import com.squareup.javapoet.TypeSpec;

import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.lang.model.element.Modifier;

import lombok.extern.slf4j.Slf4j;

import moxie.cloud.service.client.Client;
import moxie.cloud.service.client.ClientFactory;
import moxie.cloud.service.client.discovery.ConsulDiscoveryService;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.reflections.Reflections;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Client工具类
 */
@Slf4j
public class BaseClientUtils {

    /**
     * Key looked up through BaseKeyValue; a stored value equal to "test" in any case sends the
     * generated files to src/test/java instead of src/main/java.
     */
    public static String PROFILE = "client.profile";

    /**
     * Row keys of the parameter table. paramTable also compares them with the swagger paramType
     * strings, so each value has to match the paramType spelling it stands for.
     */
    private static String HEADER = "header";

    private static String PATH = "path";

    private static String QUERY = "query";

    private static String BODY = "body";

    /**
     * Keys of the map built by getUrlInfo: the full request path, and the lowercased HTTP verb
     * that generateMethod writes as the opening call of each body.
     */
    private static String REQUEST_URL = "url";

    private static String REQUEST_METHOD = "request_method";

    /**
     * Annotation types that mark a handler method; getUrlInfo returns null for a method that
     * carries none of them, and getRequestMappingMethod then drops it.
     */
    private static List<Class> requestMethodList = Lists.newArrayList(RequestMapping.class, PostMapping.class, PutMapping.class, PatchMapping.class, DeleteMapping.class, GetMapping.class);

    /**
     * Set by generateJavaFile and read by the generators; these are shared static state, so a
     * second call overwrites the values of the first.
     */
    private static String serviceName;

    private static String clientName;

    private static String clientFactoryName;

    /**
     * Root of the client module, derived once in the static initializer; it stays unchanged if the
     * classpath root is not under /server/target.
     */
    private static String rootPath;

    /**
     * Output directory for both generated files: rootPath, then the source folder, then the client
     * package as a directory path.
     */
    private static String basePath;

    private static String clientPackage;


    static {
        // Classpath root of this class's loader; when run from the server module's build this is
        // typically .../server/target/classes/ or .../server/target/test-classes/.
        URL baseUrl = BaseClientUtils.class.getClassLoader().getResource(".");
        try {
            // URL paths percent-encode characters such as spaces, so the path is decoded before it
            // is used as a file system location.
            rootPath = URLDecoder.decode(baseUrl.getPath(), "UTF-8");
        } catch (Exception e) {
            log.error("获取项目路径异常", e);
        }
        //获取客户端模块根目录
        if (rootPath.contains("/server/target")) {
            // For example, "/work/demo/server/target/classes/" becomes "/work/demo", then
            // "/work/demo/client", the sibling client module.
            rootPath = StringUtils.substringBefore(rootPath, "/server/target");
            rootPath += "/client";
        } else {
            log.error("BaseClientUtils方法必须在server模块下使用!");
        }
    }


    /**
     * 生成javaFile文件
     *
     * @param serviceName   服务名称
     * @param packageName   扫描包名
     * @param clientPackage 生成客户端包名
     */
    public static void generateJavaFile(String serviceName, String packageName, String clientPackage) {
        BaseClientUtils.clientPackage = clientPackage;
        if (StringUtils.isNotBlank(packageName)) {
            // Only the value "test" selects the test sources; any other value, or none, selects
            // main.
            if ("test".equalsIgnoreCase((String) BaseKeyValue.get(PROFILE))) {
                basePath = rootPath + "/src/test/java/";
            } else {
                basePath = rootPath + "/src/main/java/";
            }
            // For example, package "com.demo.client" gives rootPath +
            // "/src/main/java/com/demo/client".
            basePath += clientPackage.replaceAll("\\.", "/");

            BaseClientUtils.serviceName = serviceName;

            // For service "user-center" this gives "UserCenterClient", and the factory below
            // becomes "UserCenterClientFactory".
            clientName = getClientName(serviceName);

            clientFactoryName = clientName + "Factory";

            //生成clientFactory文件
            outputClientFactory();
            //生成Client文件
            outputClient(packageName);
        }

    }

    /**
     * 输出ClientFactory
     */
    private static void outputClientFactory() {
        JavaFile clientFactoryFile = generateClientFactory();
        outputFile(basePath, clientFactoryName + ".java", clientFactoryFile);
    }

    /**
     * 输出Client文件
     */
    private static void outputClient(String packageName) {
        // The controller scan happens here, so the package has to be on this class's classpath
        // when generation runs.
        List<ExecutorBean> apiListInfo = getRequestMappingMethod(packageName);
        JavaFile javaFile = generateClient(apiListInfo);
        outputFile(basePath, clientName + ".java", javaFile);
    }

    /**
     * 将java文件内容输入
     *
     * @param path
     * @param fileName
     * @param javaFile
     */
    private static void outputFile(String path, String fileName, JavaFile javaFile) {
        try {
            // Write failures are logged, not thrown, so a failure on the factory file does not
            // stop the client file from being generated.
            BaseFileUtils.writeToFile(path, fileName, javaFile.toString(), false);
        } catch (Exception e) {
            log.error("将java文件内容写入{}异常:{}", path + "/" + fileName, ExceptionUtils.getStackTrace(e));
        }
    }


    /**
     * 生成ClientFactory.class
     */
    private static JavaFile generateClientFactory() {
        //创建clientFactory主体类
        TypeSpec.Builder classBuilder = TypeSpec.classBuilder(clientFactoryName)
                .superclass(ClientFactory.class)
                .addAnnotation(Slf4j.class);

        //创建内部类
        TypeSpec.Builder innerClassBuilder = TypeSpec.classBuilder("Builder")
                .addModifiers(Modifier.STATIC)
                .superclass(ClientFactory.Builder.class);
        //创建内部类构造函数
        MethodSpec.Builder innerClassConstructor = MethodSpec.constructorBuilder()
                .addParameter(ClientFactory.Options.class, "options")
                .addStatement("super(options)");
        //创建方法
        MethodSpec.Builder innerClassMethod = MethodSpec.methodBuilder("build")
                .addStatement("return new " + clientFactoryName + "(this)")
                .returns(ClassName.get(clientPackage, clientFactoryName));
        // The nested Builder's build() returns a new instance of the generated factory, so
        // builder(options).build() yields that type and not the plain ClientFactory.
        innerClassBuilder.addMethod(innerClassConstructor.build());
        innerClassBuilder.addMethod(innerClassMethod.build());
        classBuilder.addType(innerClassBuilder.build());
        //创建构造函数
        MethodSpec.Builder methodConstructor = MethodSpec.constructorBuilder()
                .addParameter(ClientFactory.Builder.class, "builder")
                .addStatement("super(builder)");
        //创建builder方法
        MethodSpec.Builder staticMethodBuilder = MethodSpec.methodBuilder("builder")
                .addModifiers(Modifier.STATIC)
                .addParameter(ClientFactory.Options.class, "options")
                .addStatement("return new " + clientFactoryName + ".Builder(options)")
                .returns(ClassName.get(clientPackage, clientFactoryName).nestedClass("Builder"));
        //createNewClient方法
        MethodSpec.Builder methodNewClient = MethodSpec.methodBuilder("newClient")
                .addParameter(URI.class, "baseUrl")
                .addParameter(String.class, "token")
                .addStatement("return baseUrl != null ? new " + clientName
                        + "(this, baseUrl, token) : new "
                        + clientName + "(this, token)")
                .returns(ClassName.get(clientPackage, clientName));

        classBuilder.addMethod(methodConstructor.build());
        classBuilder.addMethod(staticMethodBuilder.build());
        classBuilder.addMethod(methodNewClient.build());

        // JavaPoet adds imports for every type passed as a Class or ClassName, and the generated
        // source is indented with four spaces.
        return JavaFile.builder(clientPackage, classBuilder.build()).indent("    ").build();

    }

    /**
     * 生成Client类文件
     */
    private static JavaFile generateClient(List<ExecutorBean> apiListInfo) {
        //构造client类基础方法
        TypeSpec.Builder classBuilder = generateClientBase();

        apiListInfo.forEach(x -> generateMethod(classBuilder, x));
        return JavaFile.builder(clientPackage, classBuilder.build()).indent("    ").build();
    }

    /**
     * 生成client 基础方法
     */
    private static TypeSpec.Builder generateClientBase() {
        // The generated client is named after the service and extends Client; its private token
        // field is set by the constructors that take a token.
        TypeSpec.Builder classBuilder = TypeSpec.classBuilder(clientName)
                .addModifiers(Modifier.PUBLIC)
                .superclass(Client.class)
                .addAnnotation(Slf4j.class);
        //添加token
        classBuilder.addField(FieldSpec.builder(String.class, "token", Modifier.PRIVATE).build());
        //创建构造函数
        MethodSpec.Builder constructor0 = MethodSpec.constructorBuilder()
                .addParameter(ClassName.get(clientPackage, clientFactoryName), "clientFactory")
                .addParameter(String.class, "token")
                .addStatement("super(clientFactory, URI.create(\"http://" + serviceName + "\"))")
                .addStatement("this.token = token");

        // constructor1 leaves token null. constructor0's raw "URI.create" text compiles because
        // the URI parameters here make JavaPoet import java.net.URI.
        MethodSpec.Builder constructor1 = MethodSpec.constructorBuilder()
                .addParameter(ClassName.get(clientPackage, clientFactoryName), "clientFactory")
                .addParameter(URI.class, "baseUrl")
                .addStatement("super(clientFactory, baseUrl, false)");

        MethodSpec.Builder constructor2 = MethodSpec.constructorBuilder()
                .addParameter(ClassName.get(clientPackage, clientFactoryName), "clientFactory")
                .addParameter(URI.class, "baseUrl")
                .addParameter(String.class, "token")
                .addStatement("super(clientFactory, baseUrl, false)")
                .addStatement("this.token = token");


        // All three constructors are required: the generated factory's newClient calls the two
        // that take a token, and instance() reaches them through it.
        classBuilder.addMethod(constructor0.build());
        classBuilder.addMethod(constructor1.build());
        classBuilder.addMethod(constructor2.build());

        //构造instance方法
        MethodSpec.Builder instanceMethod = MethodSpec.methodBuilder("instance")
                .addModifiers(Modifier.PUBLIC)
                .addModifiers(Modifier.STATIC)
                .addParameter(ClientFactory.Options.class, "options")
                .addParameter(String.class, "serviceTag")
                .addParameter(String.class, "token")
                .beginControlFlow("if (StringUtils.isBlank(serviceTag))")
                .addStatement("throw new IllegalArgumentException(\"serviceTag不能为空\")")
                .endControlFlow()
                .addCode("\n")
                .addStatement(clientFactoryName + " clientFactory")
                .addStatement("URI baseUrl = null")
                .beginControlFlow("if ($T.containsIgnoreCase(serviceTag, \"local\"))", StringUtils.class)
                .addStatement("clientFactory = " + clientFactoryName + ".builder(options).build()")
                .addStatement("baseUrl = URI.create(StringUtils.substringAfter(serviceTag, \"-\"))")
                .nextControlFlow("else")
                .addStatement("clientFactory = (($T)" + clientFactoryName + ".builder(options)" + ".discoveryService(new $T())).build()", ClassName.get(clientPackage, clientFactoryName).nestedClass("Builder"), ConsulDiscoveryService.class)
                .endControlFlow()
                .addCode("\n")
                .addStatement("return clientFactory.newClient(baseUrl, token)")
                .returns(ClassName.get(clientPackage, clientName));
        classBuilder.addMethod(instanceMethod.build());

        return classBuilder;
    }

    /**
     * 生成方法
     */
    private static void generateMethod(TypeSpec.Builder classBuilder, ExecutorBean executorBean) {
        // Turns the mapped path into argument source code for the opening call, e.g.
        // "/api/user/{id}" becomes "\"api/user\", id".
        String url = getUrlSourceCode(executorBean.getUrlInfoMap().get(REQUEST_URL));

        //获取方法构造器
        MethodSpec.Builder methodBuilder = MethodSpec.methodBuilder(executorBean.getMethodName()).addModifiers(Modifier.PUBLIC).returns(executorBean.getReturnType());
        //获取方法体构造器
        CodeBlock.Builder codeBlockBuilder;
        // A void handler gets no "return", since the generated method cannot return the call's
        // value.
        if ("void".equals(executorBean.getReturnType().getTypeName())) {
            codeBlockBuilder = CodeBlock.builder()
                    .add(executorBean.getUrlInfoMap().get(REQUEST_METHOD))
                    .add("(" + url + ")\n");
        } else {
            codeBlockBuilder = CodeBlock.builder()
                    .add("return " + executorBean.getUrlInfoMap().get(REQUEST_METHOD))
                    .add("(" + url + ")\n");
        }
        //添加参数
        generateParam(methodBuilder, codeBlockBuilder, executorBean.getParamsTable());

        // Generic return types go through an anonymous TypeReference subclass, so their type
        // arguments survive erasure. Other types are emitted through $T, which imports them, e.g.
        // "a.b.UserDto" becomes UserDto.class and a nested "a.b.Outer$Inner" Outer.Inner.class.
        if (executorBean.getReturnType().getTypeName().contains("<") && executorBean.getReturnType().getTypeName().endsWith(">")) {
            // The callers' "<...>" check ensures the type is a ParameterizedType before
            // dealWithGenericType casts it.
            TypeName typeName = dealWithGenericType(executorBean.getReturnType());
            codeBlockBuilder
                    .addStatement("        .execute(new $T<$T>() {})", TypeReference.class, typeName);
        } else {
            //添加返回值

            codeBlockBuilder.addStatement("        .execute($T.class)", executorBean.getReturnType());
        }
        // A typical generated body reads: return get("api/user", id) .header("X-Tenant", xTenant)
        // .execute(UserDto.class); the pieces are chained in the order header, query, body.
        classBuilder.addMethod(methodBuilder
                .addCode(codeBlockBuilder.build())
                .build());
    }

    /**
     * Path segments in braces become bare identifiers, which have to match the String parameters
     * generateParamPath declares under the same names.
     */
    private static String getUrlSourceCode(String url) {
        //先通过“/”拼接，再将path后单个“"”去掉
        List<String> urlListOriginal = Splitter.on("/").splitToList(url);
        List<String> urlList = urlListOriginal.stream().map(x -> getUrlCode(x)).collect(Collectors.toList());

        // After joining, every "\", \"" between two adjacent literals is replaced by "/", merging
        // them. For example, [null, "\"api\"", "\"user\"", "id"] becomes "\"api\", \"user\", id",
        // then "\"api/user\", id". The leading slash is lost because its empty segment was
        // dropped.
        return Joiner.on(", ").skipNulls().join(urlList).replaceAll("\", \"", "/");
    }

    private static String getUrlCode(String url) {
        // Empty segments, from a leading "/" or a doubled "//", return null, and skipNulls then
        // leaves them out of the join.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // "{id}" becomes the identifier id; any other segment becomes a quoted string literal.
        if (url.startsWith("{")) {
            url = url.replace("{", "").replace("}", "");
        } else {
            url = "\"" + url + "\"";
        }
        return url;
    }

    /**
     * method参数添加
     */
    @SuppressWarnings("unchecked")
    private static void generateParam(MethodSpec.Builder methodBuilder, CodeBlock.Builder codeBlockBuilder, Table<String, String, Type> paramsTable) {
        // rowMap().get returns null for a row with no entries, which MapUtils.isNotEmpty treats as
        // empty. The header, path, query, body order below fixes the parameter order of the
        // generated method.
        Map<String, Type> headerMap = paramsTable.rowMap().get(HEADER);
        Map<String, Type> pathMap = paramsTable.rowMap().get(PATH);
        Map<String, Type> queryMap = paramsTable.rowMap().get(QUERY);
        Map<String, Type> bodyMap = paramsTable.rowMap().get(BODY);
        if (MapUtils.isNotEmpty(headerMap)) {
            headerMap.forEach((paramName, paramType) -> generateParamHeader(methodBuilder, codeBlockBuilder, paramName, paramType));
        }
        if (MapUtils.isNotEmpty(pathMap)) {
            // Path parameters only add method parameters, because the URL expression already
            // refers to them by name.
            pathMap.forEach((paramName, paramType) -> generateParamPath(methodBuilder, paramName, paramType));
        }
        if (MapUtils.isNotEmpty(queryMap)) {
            queryMap.forEach((paramName, paramType) -> generateParamQuery(methodBuilder, codeBlockBuilder, paramName, paramType));
        }
        if (MapUtils.isNotEmpty(bodyMap)) {
            bodyMap.forEach((paramName, paramType) -> generateParamBody(methodBuilder, codeBlockBuilder, paramName, paramType));
        }
    }

    /**
     * 生成body 体，通过jsonEntity方式
     *
     * @param methodBuilder
     * @param codeBlockBuilder
     * @param paramName
     * @param paramType
     */
    private static void generateParamBody(MethodSpec.Builder methodBuilder, CodeBlock.Builder codeBlockBuilder, String paramName, Type paramType) {
        // A generic body type such as List<UserDto> keeps its type arguments through
        // ParameterizedTypeName; other types are loaded by name.
        if (paramType.getTypeName().contains("<") && paramType.getTypeName().endsWith(">")) {
            //创建参数 Map<String, String>
            ParameterSpec.Builder paramBuilder = ParameterSpec.builder(dealWithGenericType(paramType), paramName);
            methodBuilder.addParameter(paramBuilder.build());
            codeBlockBuilder
                    .add("        .jsonEntity(" + paramName + ")\n");


        } else {
            try {
                // A type name that Class.forName cannot load, such as a primitive like "int", is
                // logged, and neither the parameter nor the jsonEntity call is emitted.
                Class param = Class.forName(paramType.getTypeName());
                methodBuilder.addParameter(param, paramName);
                codeBlockBuilder
                        .add("        .jsonEntity(" + paramName + ")\n");
            } catch (ClassNotFoundException e) {
                log.error("获取对象发生错误：{}", e.getMessage());
            }

        }
    }


    /**
     * 生成url拼接参数及方法参数
     *
     * @param methodBuilder
     * @param codeBlockBuilder
     * @param paramName
     * @param paramType
     */
    private static void generateParamQuery(MethodSpec.Builder methodBuilder, CodeBlock.Builder codeBlockBuilder, String paramName, Type paramType) {
        // Only java.lang types and names without a dot (primitives) take this branch; a
        // non-generic type outside java.lang, such as java.util.Date, gets no parameter at all.
        if (paramType.getTypeName().startsWith("java.lang") || !paramType.getTypeName().contains(".")) {
            if (paramName.endsWith("UnExcepted")) {
                // Flattened bean fields arrive as "name|UnExcepted". For "age|UnExcepted", the
                // query key stays "age" and the method parameter becomes ageUnExcepted.
                String paramNameOriginal = paramName.replace("|UnExcepted", "");
                paramName = paramName.replace("|UnExcepted", "UnExcepted");
                if (!paramType.getTypeName().contains(".")) {
                    // Primitives go through TypeName.get because Class.forName cannot load names
                    // like "int"; java.lang types are loaded by name.
                    methodBuilder.addParameter(TypeName.get(paramType), paramName);
                } else {
                    try {
                        methodBuilder.addParameter(Class.forName(paramType.getTypeName()), paramName);
                    } catch (ClassNotFoundException e) {
                        log.error("找不到类型{}", paramType);
                    }
                }

                codeBlockBuilder
                        .add("        .addParam(\"" + paramNameOriginal + "\", " + paramName + ")\n");
            } else {
                // A @RequestParam or swagger query parameter of any java.lang type is declared as
                // String, e.g. Integer page becomes String page.
                methodBuilder.addParameter(String.class, paramName);
                codeBlockBuilder
                        .add("        .addParam(\"" + paramName + "\", " + paramName + ")\n");
            }
        }

        // Generic query types such as List<String> keep their full parameterized type, and the
        // parameter name doubles as the query key.
        if (paramType.getTypeName().contains("<") && paramType.getTypeName().endsWith(">")) {
            //创建参数 Map<String, String>
            ParameterSpec.Builder paramBuilder = ParameterSpec.builder(dealWithGenericType(paramType), paramName);

            methodBuilder.addParameter(paramBuilder.build());
            codeBlockBuilder.add("        .addParam(\"" + paramName + "\", " + paramName + ")\n");
        }
    }

    /**
     * 生成header 及method参数
     *
     * @param methodBuilder
     * @param codeBlockBuilder
     * @param paramName
     * @param paramType
     */
    private static void generateParamHeader(MethodSpec.Builder methodBuilder, CodeBlock.Builder codeBlockBuilder, String paramName, Type paramType) {
        // Only String-typed headers are emitted; a header of any other type yields neither a
        // parameter nor a header call.
        if (paramType.getTypeName().equalsIgnoreCase("java.lang.String")) {
            // A header name such as "X-Tenant" is no Java identifier; its parameter becomes xTenant.
            String argName = paramName.contains("-") ? CaseFormat.LOWER_HYPHEN.to(CaseFormat.LOWER_CAMEL, paramName) : paramName;
            methodBuilder.addParameter(String.class, argName);
            codeBlockBuilder
                    .add("        .header(\"" + paramName + "\", " + argName + ")\n");
        }
    }

    /**
     * generate method path param
     *
     * @param methodBuilder
     * @param paramName
     * @param paramType
     */
    private static void generateParamPath(MethodSpec.Builder methodBuilder, String paramName, Type paramType) {
        // Path variables are always declared as String, whatever their type in the controller.
        methodBuilder.addParameter(String.class, paramName);
    }

    /**
     * 根据controller获取所有请求接口信息
     *
     * @param packageName 扫描包名
     */
    private static List<ExecutorBean> getRequestMappingMethod(String packageName) {
        // Reflections scans the given package prefix; the two sets are merged into a Set, so a
        // class found by both lookups is processed once.
        Reflections reflections = new Reflections(packageName);
        Set<Class<?>> classSet = Sets.newHashSet();
        Set<Class<?>> controllerClassesSet = reflections.getTypesAnnotatedWith(Controller.class);
        Set<Class<?>> restControllerClassesSet = reflections.getTypesAnnotatedWith(RestController.class);

        classSet.addAll(controllerClassesSet);
        classSet.addAll(restControllerClassesSet);

        List<ExecutorBean> executorBeanList = Lists.newArrayList();

        // HashSet iteration order is unspecified, so the order of methods in the generated client
        // can differ between runs.
        for (Class controllerClass : classSet) {
            Method[] methods = controllerClass.getDeclaredMethods();

            for (Method method : methods) {
                // getParams runs for every declared method, including helpers with no mapping; the
                // filter below removes those.
                ExecutorBean executorBean = getParams(method);
                // getUrlInfo returns null for a method without a mapping annotation, and a mapping
                // with no path gives a blank URL; both are skipped.
                if (MapUtils.isNotEmpty(executorBean.getUrlInfoMap()) && StringUtils.isNotBlank(executorBean.getUrlInfoMap().get(REQUEST_URL))) {
                    executorBeanList.add(executorBean);
                }
            }
        }
        return executorBeanList;
    }

    /**
     * 获取方法参数信息
     *
     * @param method
     */
    private static ExecutorBean getParams(Method method) {
        ExecutorBean executorBean = new ExecutorBean();
        //获取方法请求路径信息
        Map<String, String> urlInfoMap = getUrlInfo(method);
        //获取方法请求参数信息
        Table<String, String, Type> requestParams = getParamsInfo(method);
        executorBean.setMethodName(method.getName());
        executorBean.setParamsTable(requestParams);
        executorBean.setUrlInfoMap(urlInfoMap);

        // The generic return type keeps type arguments, e.g. List<UserDto>, which generateMethod
        // needs for the TypeReference path.
        executorBean.setReturnType(method.getGenericReturnType());

        return executorBean;
    }

    /**
     * 获取方法中参数类型信息
     *
     * @param method
     */
    private static Table<String, String, Type> getParamsInfo(Method method) {
        Table<String, String, Type> paramsInfoTable = HashBasedTable.create();

        List<ApiImplicitParam> swaggerAnnotation = null;
        if (method.getAnnotation(ApiImplicitParams.class) != null) {
            // The swagger parameter declarations, if present, are read once and passed to the
            // header, path and query table builders.
            swaggerAnnotation = Arrays.asList((ApiImplicitParam[]) AnnotationUtils.getAnnotationAttributes(method.getAnnotation(ApiImplicitParams.class)).get("value"));
        }
        List<Parameter> parameterList = Arrays.asList(method.getParameters());

        //获取方法参数名称信息
        LocalVariableTableParameterNameDiscoverer discoverer = new LocalVariableTableParameterNameDiscoverer();
        // The names come from the class file's local variable table, so the controller classes
        // need debug information for real names.
        String[] names = discoverer.getParameterNames(method);
        Map<String, String> paramNameMap = Maps.newHashMap();
        // Maps each reflective name (arg0, arg1 when compiled without parameter names) to the
        // discovered name at the same index.
        parameterList.forEach(x -> paramNameMap.put(x.getName(), names[parameterList.indexOf(x)]));

        //获取方法中Header类型参数集
        Table<String, String, Type> headerTable = getHeaderTable(swaggerAnnotation, parameterList, paramNameMap);
        //获取方法中PathVariable类型参数集
        Table<String, String, Type> pathTable = getPathTable(swaggerAnnotation, parameterList, paramNameMap);
        //获取方法中query类型参数集
        Table<String, String, Type> queryTable = getQueryTable(swaggerAnnotation, parameterList, paramNameMap, method);
        //获取方法中body类型参数集
        Table<String, String, Type> bodyTable = getBodyTable(parameterList, paramNameMap);

        // Each source table uses its own row key, so merging them cannot overwrite entries from
        // another table.
        paramsInfoTable.putAll(headerTable);
        paramsInfoTable.putAll(pathTable);
        paramsInfoTable.putAll(queryTable);
        paramsInfoTable.putAll(bodyTable);

        return paramsInfoTable;
    }

    private static Table<String, String, Type> getBodyTable(List<Parameter> parameterList, Map<String, String> paramNameMap) {
        Table<String, String, Type> table = HashBasedTable.create();
        List<Parameter> bodyParams = parameterList.stream().filter(x -> x.getAnnotation(RequestBody.class) != null).collect(Collectors.toList());
        bodyParams.forEach(x -> {
            // A body parameter has no annotation value to use, so it is always keyed by its
            // discovered name.
            table.put(BODY, paramNameMap.get(x.getName()), x.getParameterizedType());

        });
        return table;
    }

    private static Table<String, String, Type> getQueryTable(List<ApiImplicitParam> swaggerAnnotation, List<Parameter> parameterList, Map<String, String> paramNameMap, Method method) {
        // Swagger query declarations go in first as String; a @RequestParam with the same name
        // then replaces that entry with its real type.
        Table<String, String, Type> table = paramTable(swaggerAnnotation, QUERY);
        List<Parameter> queryParams = parameterList.stream().filter(x -> x.getAnnotation(RequestParam.class) != null).collect(Collectors.toList());
        queryParams.forEach(x -> {
            table.put(
                    QUERY,
                    StringUtils.isNotBlank(x.getAnnotation(RequestParam.class).value()) ? x.getAnnotation(RequestParam.class).value() : paramNameMap.get(x.getName()),
                    x.getParameterizedType()
            );
        });
        // Parameters with no annotations at all are treated as beans whose simple fields become
        // query parameters.
        List<Parameter> unexpectedParam = parameterList.stream().filter(x -> x.getAnnotations().length == 0).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(unexpectedParam)) {
            unexpectedParam.forEach(x -> {
                Table<String, String, Type> stringFieldValue = getStringFieldValue(method.getName(), paramNameMap.get(x.getName()), x.getType());
                table.putAll(stringFieldValue);
            });

        }
        return table;
    }

    private static Table<String, String, Type> getPathTable(List<ApiImplicitParam> swaggerAnnotation, List<Parameter> parameterList, Map<String, String> paramNameMap) {
        // Same pattern as the query table: swagger path declarations first, then @PathVariable
        // parameters keyed by value() or else by their discovered name.
        Table<String, String, Type> table = paramTable(swaggerAnnotation, PATH);
        List<Parameter> pathParams = parameterList.stream().filter(x -> x.getAnnotation(PathVariable.class) != null).collect(Collectors.toList());
        pathParams.forEach(x -> {
            table.put(
                    PATH,
                    StringUtils.isNotBlank(x.getAnnotation(PathVariable.class).value()) ? x.getAnnotation(PathVariable.class).value() : paramNameMap.get(x.getName()),
                    x.getParameterizedType()
            );
        });
        return table;
    }

    private static Table<String, String, Type> getHeaderTable(List<ApiImplicitParam> swaggerAnnotation, List<Parameter> parameterList, Map<String, String> paramNameMap) {
        // Same pattern for headers: a @RequestHeader value() such as "X-Tenant" becomes the key,
        // which generateParamHeader turns into a parameter name.
        Table<String, String, Type> table = paramTable(swaggerAnnotation, HEADER);
        List<Parameter> headerParams = parameterList.stream().filter(x -> x.getAnnotation(RequestHeader.class) != null).collect(Collectors.toList());
        headerParams.forEach(x -> {
            table.put(
                    HEADER,
                    StringUtils.isNotBlank(x.getAnnotation(RequestHeader.class).value()) ? x.getAnnotation(RequestHeader.class).value() : paramNameMap.get(x.getName()),
                    x.getParameterizedType()
            );
        });
        return table;
    }

    /**
     * 获取方法请求路径
     *
     * @param method
     */
    @SuppressWarnings("unchecked")
    private static Map<String, String> getUrlInfo(Method method) {
        Map<String, String> urlInfoMap = Maps.newHashMap();
        List<Annotation> methodAnnotationList = Arrays.asList(method.getDeclaredAnnotations());
        //过滤得到符合的注解
        Annotation requestAnnotation = methodAnnotationList.stream().filter(x -> requestMethodList.contains(x.annotationType())).findAny().orElse(null);

        if (null == requestAnnotation) {
            return null;
        }

        // Attributes come back as a map; "path" and "method" below are read from it as arrays.
        Map<String, Object> map = AnnotationUtils.getAnnotationAttributes(requestAnnotation);

        Annotation baseRequestMapping = method.getDeclaringClass().getAnnotation(RequestMapping.class);

        //获取请求路径
        String url;
        if (null != baseRequestMapping) {
            Map<String, Object> baseRequestMappingMap = AnnotationUtils.getAnnotationAttributes(baseRequestMapping);
            // Only the first class-level and first method-level path are used, e.g. class "/api"
            // plus method "/user/{id}" gives "/api/user/{id}".
            url = ((String[]) baseRequestMappingMap.get("value")).length != 0 ? ((String[]) baseRequestMappingMap.get("value"))[0] : "";
            if (null != map.get("path") && ((String[]) map.get("path")).length != 0) {
                url += ((String[]) map.get("path"))[0];
            }
        } else {
            // No path at all gives a blank URL, and the method is left out of the client.
            url = ((String[]) map.get("path")).length != 0 ? ((String[]) map.get("path"))[0] : "";
        }
        //获取请求方式
        String requestMethod = null;

        // A composed annotation such as @PostMapping declares its verb through a @RequestMapping
        // meta annotation, which is looked up among its own annotations.
        if (requestAnnotation.annotationType() != RequestMapping.class) {
            List<Annotation> metaAnnotation = Arrays.asList(requestAnnotation.annotationType().getAnnotations());
            List<Class> metaAnnotationClass = metaAnnotation.stream().map(Annotation::annotationType).collect(Collectors.toList());
            int index = metaAnnotationClass.indexOf(RequestMapping.class);
            if (index > 0) {
                Map<String, Object> requestMappingAttributesMap = AnnotationUtils.getAnnotationAttributes(metaAnnotation.get(index));
                // The first verb of that meta annotation is used, e.g. POST becomes "post"; if no
                // match is found, requestMethod stays null.
                requestMethod = ((RequestMethod[]) requestMappingAttributesMap.get("method"))[0].name().toLowerCase();
            }
        } else {
            // A @RequestMapping without a method accepts every verb; the client calls it with GET.
            requestMethod = ((RequestMethod[]) map.get("method")).length != 0 ? ((RequestMethod[]) map.get("method"))[0].name().toLowerCase() : "get";
        }
        urlInfoMap.put(REQUEST_URL, url);
        urlInfoMap.put(REQUEST_METHOD, requestMethod);
        return urlInfoMap;
    }

    /**
     * 获取ClientName
     *
     * @param serviceName 服务名称
     */
    private static String getClientName(String serviceName) {
        // Hyphens become underscores so that CaseFormat can split words, e.g. "user-center"
        // becomes "USER_CENTER", then "UserCenter", then "UserCenterClient".
        return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, serviceName.toUpperCase().replaceAll("-", "_")) + "Client";
    }

    /**
     * 获取对象属性值信息
     *
     * @param methodName
     * @param name
     * @param clz
     */
    private static Table<String, String, Type> getStringFieldValue(String methodName, String name, Class clz) {
        Table<String, String, Type> table = HashBasedTable.create();

        // The prefix test also covers javax types, so an unannotated String or servlet request
        // parameter contributes no fields.
        if (clz.getTypeName().startsWith("java")) {
            return table;
        }

        List<Field> beanFieldList = Lists.newArrayList();

        // Fields come from the class and its direct superclass only; fields from further up the
        // hierarchy are not included.
        Field[] fields = clz.getDeclaredFields();
        beanFieldList.addAll(Arrays.asList(fields));
        // 接口和基本类型没有父类
        if (clz.getSuperclass() != null) {
            Field[] superBeanFields = clz.getSuperclass().getDeclaredFields();
            beanFieldList.addAll(Arrays.asList(superBeanFields));
        }
        try {
            for (Field field : beanFieldList) {
                String fieldName = field.getName();
                // Static fields are constants rather than request data, so they are skipped.
                if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                    //获取所有非引用类型
                    if (field.getType().getTypeName().startsWith("java.lang") || !field.getType().getTypeName().contains(".")) {
                        table.put(QUERY, fieldName + "|UnExcepted", field.getType());
                    }
                }
            }
        } catch (Exception e) {
            log.error("controller 不规范，方法【{}】存在未加注解的参数:【{}】", methodName, name);
        }
        return table;
    }

    /**
     * 处理参数类型为集合
     *
     * @param paramType
     */
    private static ParameterizedTypeName dealWithGenericType(Type paramType) {
        // Callers pass only types whose name contains "<" and ends with ">", which guarantees the
        // cast; ParameterizedTypeName converts nested type arguments too.
        ParameterizedType type = (ParameterizedType) paramType;
        return ParameterizedTypeName.get(type);
    }

    /**
     * generate table(集合)
     *
     * @param swaggerAnnotation
     * @param paramType
     */
    @SuppressWarnings("unchecked")
    private static Table paramTable(List<ApiImplicitParam> swaggerAnnotation, String paramType) {
        // Every swagger parameter whose paramType equals the requested row key is entered with
        // type String, keyed by its declared name.
        Table<String, String, Type> table = HashBasedTable.create();
        if (CollectionUtils.isNotEmpty(swaggerAnnotation)) {
            //校验swaggerAnnotation参数注解
            List<ApiImplicitParam> swaggerParamList = swaggerAnnotation.stream().filter(x -> x.paramType().equals(paramType)).collect(Collectors.toList());
            swaggerParamList.forEach(x -> table.put(paramType, x.name(), String.class));
        }
        return table;
    }
}
