package com.drabetro.ctmediacloud.base;

import java.util.List;
import java.util.Map;

import okhttp3.c0;
import okhttp3.w;

import retrofit2.p.d_2;
import retrofit2.p.e_2;
import retrofit2.p.j;
import retrofit2.p.m_2;
import retrofit2.p.o;
import retrofit2.p.q;
import retrofit2.p.s;
import retrofit2.p.u;
import retrofit2.p.v;

import rx.c_2;

public interface ApiService {
    @e_2
    c_2<c0> getUrlData(@v String url, @s Map<String, String> args);

    @d_2
    @m_2
    c_2<c0> postUrlData(@v String url, @retrofit2.p.c_2 Map<String, String> args);

    /**
     * The "{api}" path placeholder is filled from the api argument. This overload sends several
     * parts in one request.
     */
    @j
    @m_2(value = "{api}")
    c_2<c0> uploadFile(@q(value = "api") String api, @s Map<String, String> mapParam, @o List<w.b_2> files);

    /**
     * Same endpoint form as above, but with exactly one part.
     */
    @j
    @m_2(value = "{api}")
    c_2<c0> uploadFile(@q(value = "api") String api, @s Map<String, String> mapParam, @o w.b_2 file);

    /**
     * Unlike uploadFile, this call takes a full URL rather than a path placeholder.
     */
    @j
    @m_2
    c_2<c0> uploadAskFile(@v String api, @s Map<String, String> mapParam, @o w.b_2 file);

    @e_2
    @u
    c_2<c0> downloadFile(@v String url);
}
