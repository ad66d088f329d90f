package common.support.net;

import android.os.Build;
import android.support.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.callback.AbsCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>描述：将返回的数据解析为 clazzT1，失败时改用 clazzT2 解析</p>
 */
public abstract class JsonCallback2<T, T1, T2> extends AbsCallback<T> {

    private Class<T1> clazzT1;
    private Class<T2> clazzT2;

    public JsonCallback2(Class<T1> clazzT1, Class<T2> clazzT2) {
        this.clazzT1 = clazzT1;
        this.clazzT2 = clazzT2;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public T convertResponse(Response response) throws Throwable {
        Object moveInfo = null;


        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }

        // The whole body is read into memory, and new String uses the platform default charset.
        byte[] bytes = body.bytes();
        String temp = new String(bytes);
        try {
            // clazzT2 is tried only when parsing as clazzT1 throws. A null result from clazzT1 is
            // returned as is, and an exception from clazzT2 propagates.
            if (clazzT1 != null) {
                moveInfo = JSON.parseObject(temp, clazzT1);
            }
        } catch (Exception e) {
            if (clazzT2 != null) {
                moveInfo = JSON.parseObject(temp, clazzT2);
            }
        }

        return (T) moveInfo;
    }

}
