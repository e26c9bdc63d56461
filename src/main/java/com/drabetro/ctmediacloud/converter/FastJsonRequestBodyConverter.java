/*
 * Serializes an outgoing object into JSON bytes with fastjson and wraps them in an OkHttp request
 * body for Retrofit. It chooses one of four toJSONBytes overloads depending on whether a
 * SerializeConfig and a feature array were supplied.
 */
package com.drabetro.ctmediacloud.converter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    /**
     * Features are varargs, so a call that passes none gives an empty array, not null. Only an
     * explicit null reaches the branches that omit features.
     */
    FastJsonRequestBodyConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) throws IOException, JSONException {
        byte[] datas;
        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                datas = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                datas = JSON.toJSONBytes(value, serializeConfig);
            }
        } else {
            if (serializerFeatures != null) {
                datas = JSON.toJSONBytes(value, serializerFeatures);
            } else {
                datas  = JSON.toJSONBytes(value);
            }
        }
        // The body is always labelled as JSON in UTF-8, which matches the UTF-8 bytes that
        // toJSONBytes produces.
        return RequestBody.create(MEDIA_TYPE, datas);
    }
}
