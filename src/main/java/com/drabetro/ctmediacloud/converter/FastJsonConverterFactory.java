/*
 * A Retrofit converter factory that hands every type, whatever its annotations, to fastjson
 * converters. Answers are parsed with the global parser config and the default parser features.
 * Request bodies are written with the serializer config and features this factory holds.
 */
package com.drabetro.ctmediacloud.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Lets Retrofit read answers into, and write request bodies from, any type with fastjson.
 */
public class FastJsonConverterFactory extends Converter.Factory {

    private final ParserConfig parserConfig = ParserConfig.getGlobalInstance();
    /**
     * Parser feature flags as one int mask, taken from fastjson's default.
     */
    private final int featureValues = JSON.DEFAULT_PARSER_FEATURE;
    private Feature[] features;
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    /**
     * The only way to build one, since the constructor is private.
     */
    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    private FastJsonConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseBodyConverter<Object>(type, parserConfig, featureValues, features);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestBodyConverter<Object>(serializeConfig, serializerFeatures);
    }
}
