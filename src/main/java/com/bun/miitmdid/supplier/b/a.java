/*
 * Implements the identifier supplier interface entirely through native methods; the Java side only
 * holds the Context and four string fields for native code, so their names and types must stay
 * unchanged.
 */
package com.bun.miitmdid.supplier.b;

import android.content.Context;

import com.bun.miitmdid.supplier.InnerIdSupplier;
import com.bun.miitmdid.utils.SupplierListener;

public class a implements InnerIdSupplier{
    //以下字段由本地代码按名称读取
    private Context a;
    /**
     * These start as empty strings rather than null, so a read before any assignment yields an
     * empty value.
     */
    private String b = "";
    private String c = "";
    private String d = "";
    private String e = "";

    /**
     * Keeps the given context as is, with no null check.
     */
    public a(Context context){
        this.a = context;
    }

    //供本地代码使用的访问方法
    static native Context access$6100(a supplier);

    static native String access$7000(a supplier, String value);

    static native String access$7100(a supplier);

    @Override
    public native boolean b();

    @Override
    public native boolean isSupported();

    @Override
    public native void a(SupplierListener listener);

    @Override
    public native String getUDID();

    @Override
    public native String getOAID();

    @Override
    public native String getVAID();

    @Override
    public native String getAAID();
    //关闭服务
    @Override
    public native void shutDown();

}
