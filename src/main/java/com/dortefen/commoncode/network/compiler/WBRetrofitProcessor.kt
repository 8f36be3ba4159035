/*
 * Generates, for each class annotated with WBRetrofit, a public final Java class that implements
 * the creator interface. In process, each annotated class is validated, named from a hash of its
 * qualified name, and built with JavaPoet, then written through the Filer. The generated class
 * holds one instance of the annotated class. Its override fills in an empty base URL from the
 * annotation's value. init must set the lateinit utilities before process runs.
 */
package com.dortefen.commoncode.network.compiler

import com.squareup.javapoet.ClassName
import com.squareup.javapoet.FieldSpec
import com.squareup.javapoet.JavaFile
import com.squareup.javapoet.MethodSpec
import com.squareup.javapoet.TypeName
import com.squareup.javapoet.TypeSpec
import com.dortefen.commoncode.network.annotation.WBRetrofit
import java.io.IOException
import javax.annotation.processing.AbstractProcessor
import javax.annotation.processing.Filer
import javax.annotation.processing.ProcessingEnvironment
import javax.annotation.processing.RoundEnvironment
import javax.lang.model.element.Element
import javax.lang.model.element.ElementKind
import javax.lang.model.element.ExecutableElement
import javax.lang.model.element.Modifier
import javax.lang.model.element.TypeElement
import javax.lang.model.util.Elements
import javax.lang.model.util.Types
import javax.tools.Diagnostic

class WBRetrofitProcessor : AbstractProcessor() {

    private lateinit var logger: Logger
    private lateinit var elementUtils: Elements
    private lateinit var typeUtils: Types
    private lateinit var filer: Filer

    override fun init(processingEnvironment: ProcessingEnvironment?) {
        super.init(processingEnvironment)
        if (processingEnvironment == null) return
        val messager = processingEnvironment.messager
        logger = Logger(messager)
        elementUtils = processingEnvironment.elementUtils
        typeUtils = processingEnvironment.typeUtils
        filer = processingEnvironment.filer
    }

    /**
     * Only WBRetrofit's canonical name is declared, so process receives only that annotation's
     * elements.
     */
    override fun getSupportedAnnotationTypes(): MutableSet<String> {
        return mutableSetOf<String>().apply {
            add(WBRetrofit::class.java.canonicalName)
        }
    }

    override fun process(
        annotations: MutableSet<out TypeElement>?,
        roundEnvironment: RoundEnvironment?
    ): Boolean {
        // Elements whose kind is not CLASS, such as interfaces or enums, are skipped without any
        // message.
        val set = roundEnvironment?.getElementsAnnotatedWith(WBRetrofit::class.java)
        set?.forEach { element ->
            if (element.kind == ElementKind.CLASS) {
                (element as TypeElement).let { typeElement ->
                    checkTypeElementLegal(typeElement)
                    // The validation just above throws IllegalArgumentException before any
                    // generation, and that exception leaves process.
                    generateRetrofitCreatorType(
                        typeElement,
                        Constant.RETROFIT_CREATOR_CLASS_PREFIX + Constant.SEPARATOR + createCreatorUniqueId(
                            typeElement
                        )
                    )
                }
            }
        }
        // Returning false leaves the annotation unclaimed, so other processors may also handle it.
        return false
    }

    private fun checkTypeElementLegal(typeElement: TypeElement) {
        // Compares the direct superclass's string form, so only classes that extend the config
        // class directly pass.
        if (Constant.RETROFIT_CONFIG_NAME != typeElement.superclass.toString()) {
            throw IllegalArgumentException("$typeElement 必须继承自 ${Constant.RETROFIT_CONFIG_NAME}")
        }
        val modifiers = typeElement.modifiers
        if (!modifiers.contains(Modifier.PUBLIC)) {
            throw IllegalArgumentException("$typeElement 必须为public类")
        }
        if (modifiers.contains(Modifier.ABSTRACT)) {
            throw IllegalArgumentException("$typeElement 不能为抽象类")
        }
        // The generated field calls new with no arguments, so a no-arg constructor is required.
        val hasNoArgConstructor = typeElement.enclosedElements.any {
            it.kind == ElementKind.CONSTRUCTOR &&
                    it is ExecutableElement &&
                    it.parameters.isEmpty()
        }
        if (!hasNoArgConstructor) {
            throw IllegalArgumentException("$typeElement 必须包含空构造方法")
        }
    }

    /**
     * A hash of -12345 becomes W12345, giving WBRetrofitCreatorWW12345. A hash of 678 gives
     * WBRetrofitCreatorW678.
     */
    private fun createCreatorUniqueId(typeElement: TypeElement): String {
        return typeElement.qualifiedName.toString()
            .hashCode().toString()
            .replace("-", Constant.SEPARATOR)
    }

    private fun generateRetrofitCreatorType(typeElement: TypeElement, className: String) {
        try {
            val annotation = typeElement.getAnnotation(WBRetrofit::class.java)
            val creatorType = elementUtils.getTypeElement(Constant.RETROFIT_CREATOR_INTERFACE)
            val creatorTypeSpec = TypeSpec.classBuilder(className)
                .addSuperinterface(ClassName.get(creatorType))
                .addModifiers(Modifier.PUBLIC, Modifier.FINAL)
                .addField(generateRetrofitField(typeElement))
                .addMethod(generateCreatorOverrideMethod(annotation))
                .build()
            // Every generated class goes into the retrofit sub-package, whatever the annotated
            // class's own package is.
            val javaFile = JavaFile.builder(Constant.PACKAGE_OF_RETROFIT_CLIENT, creatorTypeSpec)
                .build()
            javaFile.writeTo(filer)
        } catch (e: IOException) {
            // Only write failures are caught here and reported as a compiler error attached to the
            // annotated class.
            processingEnv.messager.printMessage(
                Diagnostic.Kind.ERROR,
                "Failed to write $className: ${e.message}",
                typeElement
            )
        }
    }

    /**
     * The generated method reads the held config's base URL. If it is null or empty, the
     * annotation's baseUrl replaces it. The value is then set back and the same instance is
     * returned.
     */
    private fun generateCreatorOverrideMethod(annotation: WBRetrofit): MethodSpec {
        val returnType = elementUtils.getTypeElement(Constant.RETROFIT_CONFIG_NAME)
        return MethodSpec.methodBuilder(Constant.RETROFIT_CREATOR_METHOD_NAME)
            .addModifiers(Modifier.PUBLIC)
            .addAnnotation(Override::class.java)
            .returns(ClassName.get(returnType))
            .addStatement("String baseUrl = ${Constant.RETROFIT_CREATOR_FIELD_NAME}.getBaseUrl()")
            .addStatement("baseUrl = (baseUrl == null || baseUrl.isEmpty()) ? \$S : baseUrl", annotation.baseUrl)
            .addStatement("${Constant.RETROFIT_CREATOR_FIELD_NAME}.setBaseUrl(baseUrl)")
            .addStatement("return ${Constant.RETROFIT_CREATOR_FIELD_NAME}")
            .build()
    }

    /**
     * Declares a package-private field of the annotated type, initialised through its no-arg
     * constructor, so each creator instance owns one config object.
     */
    private fun generateRetrofitField(typeElement: Element): FieldSpec {
        return FieldSpec.builder(TypeName.get(typeElement.asType()), Constant.RETROFIT_CREATOR_FIELD_NAME)
            .initializer("new ${typeElement.simpleName}()")
            .build()
    }
}
