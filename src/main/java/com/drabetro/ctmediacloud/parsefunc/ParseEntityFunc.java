/*
 * Turns a raw HTTP response into a typed result. The body is read to a string and parsed as a
 * BaseResultEntity envelope, and a false state becomes a CmsException carrying the raw text. On
 * success the raw string is returned when no target class or String is given. Otherwise the field
 * named by module is read from the envelope's data by reflection, and that JSON string is parsed
 * into the target class.
 */
package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.ReflectUtil;
import com.drabetro.ctmediacloud.util.StringUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * <p/>
 * 网络请求数据获取
 */
public class ParseEntityFunc<T> implements Func1<ResponseBody, T> {

    private Class<T> classEntity;
    private String module;

    public ParseEntityFunc(String module, Class<T> classEntity) {
        this.classEntity = classEntity;
        this.module = module;
    }

    @Override
    public T call(ResponseBody response) {
        String strpath = null;
        try {
            strpath = response.string();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            // The body is closed even when reading fails, so the connection is released on both
            // paths.
            response.close();
        }

        return call(strpath);

    }


    public  T call(String strpath){

        BaseResultEntity baseEntityInfo = null;

        try {
            baseEntityInfo = FastJsonTools.createJsonBean(strpath, BaseResultEntity.class);
        } catch (Exception e) {
            // Any parse failure, including malformed JSON, surfaces as a fastjson JSONException
            // that keeps only the original message.
            throw new JSONException(e.getMessage());
        }
        if (!baseEntityInfo.isState()) {
            // The error field wins, and message is used only when error is empty; for example, an
            // empty error with message "timeout" gives a cause of "timeout".
            if (StringUtils.isEmpty(baseEntityInfo.getError())) {
                throw new CmsException(strpath, new Throwable(baseEntityInfo.getMessage()));
            }
            throw new CmsException(strpath, new Throwable(baseEntityInfo.getError()));
        }

        if (classEntity == null || classEntity == String.class) {
            // Unchecked cast; it holds only because T is String or unspecified on this path.
            return (T) strpath;
        }

        if(baseEntityInfo.getData() == null){
            // A successful envelope with no data yields null rather than an exception.
            return null;
        }

        String data = null;
        try {
            // The data object's field named module must hold a String. If the field is missing or
            // inaccessible, the error is printed and data stays null.
            data = (String) ReflectUtil.getValue(baseEntityInfo.getData(),module);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            return FastJsonTools.createJsonBean(data, classEntity == null?String.class:classEntity);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }
}
