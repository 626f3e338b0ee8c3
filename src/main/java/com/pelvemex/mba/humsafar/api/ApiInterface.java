package com.pelvemex.mba.humsafar.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** One method per call the app makes: the request is the JSON body and the path is the method's name. */
public interface ApiInterface {
}
