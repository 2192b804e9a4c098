/*
 * RxJava mapping step that turns a BaseResponseData into its data part. It checks in order for a
 * null response, an empty result code and a result code other than the success value, and throws
 * at the first failure.
 */
package com.ixvonia.sdk.common.func;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ixvonia.sdk.common.basebean.glocalme.BaseResponseData;
import com.ixvonia.sdk.common.http.exception.RxNetException;
import com.ixvonia.sdk.http.exception.ServerException;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

/**
 * des: 业务线通用错误功能 解析BaseBean中Data部分
 */

public class BaseBeanDataFunc<T> implements Function<BaseResponseData<T>, T> {


    @Override
    public T apply(@NonNull BaseResponseData<T> beanResponse) throws Exception {
        if (beanResponse == null) {
            throw new RxNetException(new NullPointerException(), "1010,response is null");
        }
        if(!(beanResponse instanceof BaseResponseData)){
            throw new RxNetException(new RuntimeException("PARSE_ERROR"), "1001");
        }else{
            if (TextUtils.isEmpty(beanResponse.getResultCode())) {
                throw new RxNetException(new RuntimeException("PARSE_ERROR"), "1001,result code is null");
            }else{
               // The comparison ignores case. Any other code becomes a ServerException with the
               // server's code and description, and a null description turns into the text "null".
               if(!beanResponse.getResultCode().equalsIgnoreCase("00000000")){
                   throw new ServerException(beanResponse.getResultCode(),beanResponse.getResultDesc()+"");
               }
            }
        }

        T bean=beanResponse.getData();
        if(bean==null){
            // With no data, an empty fastjson JSONObject is returned through an unchecked cast to
            // T.
            bean= (T) JSON.parseObject("{}");
        }
        return bean;
    }


}
