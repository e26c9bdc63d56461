/*
 * Applies the same envelope handling as the single-entity parser, but the final field's JSON text
 * is parsed into a List of the target class. The body is read and closed first, and a false state
 * throws CmsException with the raw text. Null data yields null rather than an empty list.
 */
package com.drabetro.ctmediacloud.parsefunc;

import com.alibaba.fastjson.JSONException;
import com.drabetro.ctmediacloud.base.BaseResultEntity;
import com.drabetro.ctmediacloud.base.CmsException;
import com.drabetro.ctmediacloud.util.FastJsonTools;
import com.drabetro.ctmediacloud.util.ReflectUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import rx.functions.Func1;

/**
 * <p/>
 * 网络请求List 数据获取
 */
public class ParseListEntityFunc<T> implements Func1<ResponseBody, List<T>> {

    private Class<T> classEntity;
    private String module;

    public ParseListEntityFunc(String module, Class<T> classEntity) {
        this.classEntity = classEntity;
        this.module = module;
    }

    @Override
    public List<T> call(ResponseBody response) {
        String strpath = null;
        try {
            strpath = response.string();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        } finally {
            response.close();
        }

        BaseResultEntity baseEntityInfo = null;


        try {
            baseEntityInfo = FastJsonTools.createJsonBean(strpath, BaseResultEntity.class);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
        if (!baseEntityInfo.isState()) {
            // Only the error field supplies the failure cause here, with no fallback to message.
            throw new CmsException(strpath, new Throwable(baseEntityInfo.getError()));
        }

        if(baseEntityInfo.getData() == null){
            return null;
        }
        String data = null;
        try {
            // module names the field inside data whose String value is the JSON array; reflection
            // failures are printed and leave data null.
            data = (String) ReflectUtil.getValue(baseEntityInfo.getData(),module);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            // A null target class falls back to String.class, which gives a list of strings.
            return FastJsonTools.createJsonToListBean(data,classEntity == null?String.class:classEntity);
        } catch (Exception e) {
            throw new JSONException(e.getMessage());
        }
    }
}
