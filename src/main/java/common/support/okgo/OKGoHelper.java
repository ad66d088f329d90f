/*
 * Sets up OkGo, the shared HTTP client, through a lazily created singleton. init must run first:
 * it builds one OkHttp client with fixed timeouts and HTTP/1.1 only, registers device and app
 * details as common headers on every request, and points OkDownload at the APK storage folder. The
 * two setters later add user headers to that same common header set, each calling OkGo's init
 * again with the application.
 */
package common.support.okgo;

import android.app.Application;
import android.os.Build;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okserver.OkDownload;

import common.support.utils.AppModule;
import common.support.utils.DeviceUtils;
import common.support.utils.StringUtils;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

/**
 * @des 网络请求OkGo的默认初始化，若项目中有网络层的封装，请仿照其进行封装
 */

public class OKGoHelper {

    private static final String TAG = "CloudInputHelper";

    /**
     * volatile so that a thread reading a non-null reference in getInstance also sees the fully
     * built object.
     */
    private static volatile OKGoHelper okGoHelper;

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static OKGoHelper getInstance(){
        if(null == okGoHelper){
            synchronized (OKGoHelper.class) {
                if(null == okGoHelper){
                    okGoHelper = new OKGoHelper();
                }
            }
        }
        return okGoHelper;
    }

    public void init(Application application, String tk) {


        // Read and connect time out after 10 seconds; writes get 20 seconds to allow larger
        // uploads.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //超时时间设置
        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        builder.writeTimeout(20000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间
        //其他配置，证书与主机名使用系统默认校验
        builder.protocols(Collections.<Protocol>singletonList(Protocol.HTTP_1_1));

        //全局公共请求头
        HttpHeaders headers = new HttpHeaders();

        headers.put("User-Agent-Platform", "android");
        // A '/' in the model name becomes '_', so a model "A/B" is sent as "A_B".
        headers.put("User-Agent-Device-Type", Build.MODEL.replace('/', '_'));
        headers.put("User-Agent-Device-Id", DeviceUtils.getAndroidId(application));
        headers.put("User-Agent-Channel", StringUtils.getChannel(application));
        headers.put("User-Agent-System-Version", Build.VERSION.RELEASE);
        headers.put("User-Agent-App-Version", DeviceUtils.getVersionName(application));
        headers.put("GK-App-Key", "YOUR_GK_APP_KEY");
        // The tk passed here is fixed in the common headers for all later requests; setOkGoHeader
        // stores its value under a separate User-Agent-GUID key.
        headers.put("User-Agent-TK", tk);

        OkGo.getInstance().init(application)                                      //必须调用初始化
                .setOkHttpClient(builder.build())                                  //必须设置okhttpclient
                .setCacheMode(CacheMode.NO_CACHE)           //全局统一缓存模式
                .setCacheTime(-1L)                                    //全局统一缓存时间
                .setRetryCount(0)                                      //全局统一超时重连次数
                .addCommonHeaders(headers);                            //全局公共头

        // OkDownload writes downloaded files into the app's APK storage directory.
        OkDownload.getInstance().setFolder(AppModule.getStorageDirectory_apk(application));

        return;
    }

    public void setOkGoHeader(Application application, String tk) {
        // Adds User-Agent-GUID to the common header set that init filled, so later requests carry
        // it next to User-Agent-TK.
        OkGo.getInstance().init(application)
                .getCommonHeaders()
                .put("User-Agent-GUID", tk);
        return;
    }

    public void setOkGoHeaderAlis(Application application, String account) {
        // Same route as setOkGoHeader, here putting the account name in User-Agent-NAME.
        OkGo.getInstance().init(application)
                .getCommonHeaders()
                .put("User-Agent-NAME", account);
        return;
    }
}
