/*
 * Stand-in for TakePhoto's com.jph.takephoto.model.InvokeParam (TakePhoto is not served by the
 * registries this build uses). One call on the TakePhoto proxy held back for a permission check:
 * the proxy, the method and its arguments, so that it can be made again once the permission is
 * granted.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Object proxy;
    private final Method method;
    private final Object[] args;

    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
