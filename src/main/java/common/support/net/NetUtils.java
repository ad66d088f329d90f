/*
 * Sends HTTP GET and POST requests through OkGo, turns each JSON reply into a caller-chosen
 * BaseResponse subclass, and reports the result to an OnGetNetDataListener or
 * OnPostNetDataListener. Each request first gets its parameters from the listener's onParams, then
 * adds an auth header, and on completion passes the parsed bean to a handleResponse overload,
 * which chooses onSuccess or onFail from the body's code. Some paths also record start and end
 * events with bookHttpMark, linked by a trackId kept in the shared url_trackId map. That map must
 * be filled by the start event before the request headers are read from it.
 */
package common.support.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.common.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import common.ConvertApp;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.BaseResponse;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.StringUtils;
import common.support.utils.UserUtils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

import okhttp3.Response;

/**
 * 描    述：   网络请求工具类
 */
public class NetUtils {
    //get请求接口
    public interface OnGetNetDataListener<T> {
        /**
         * Called with an empty HttpParams before the request is built; the returned object, not
         * the argument, is what gets sent as query parameters.
         */
        HttpParams onParams(HttpParams params);

        void onSuccess(T bean);

        /**
         * 返回code, 错误信息，转化失败时返回的对象
         */
        void onFail(int code, String message, T bean);
    }

    //post请求接口
    public interface OnPostNetDataListener<T> {

        /**
         * Receives an empty map and returns the parameters to send; the returned map is serialized
         * to the JSON body with JsonUtil.jsonFromObject.
         */
        HashMap<String, Object> onParams(HashMap<String, Object> params);

        void onSuccess(T bean);

        /**
         * 返回code, 错误信息，转化失败时返回的对象
         */
        void onFail(int code, String message, T bean);
    }

    /**
     * 拼接公共参数
     *
     * @return
     */
    public static HashMap<String, Object> getPublicParams(Context context) {
        // Collects header-style values: the login token, platform, device model, device id,
        // channel, OS version and app version, plus the current time in milliseconds and the app
        // key and secret strings. Build.MODEL has '/' replaced by '_', so a model named "A/B" is
        // stored as "A_B".
        HashMap<String, Object> params = new HashMap<>();
        params.put("Auth-Token", UserUtils.getToken());
        /**设备信息*/
        params.put("User-Agent-Platform", "android");//当前平台
        params.put("User-Agent-Device-Type", android.os.Build.MODEL.replace('/', '_'));//设备型号
        params.put("User-Agent-Device-Id", DeviceUtils.getAndroidId(context));//设备唯一号
        params.put("User-Agent-Channel", StringUtils.getChannel(context));//当前渠道
        params.put("User-Agent-System-Version", android.os.Build.VERSION.RELEASE);//设备系统版本
        params.put("User-Agent-App-Version", DeviceUtils.getVersionName(context));//当前app 版本
        /**接口签名验证用*/
        /**签名所需参数 时间 随机数 key+时间+随机数+secret  MD5加密 */
        params.put("GK-Timestamp", System.currentTimeMillis() + "");
        params.put("GK-App-Key", "YOUR_APP_KEY");
        params.put("GK-App-Secret", "YOUR_APP_SECRET");
        return params;
    }

    /***
     * 获取对应的签名参数
     * @param context
     * @param nonce
     * @param time
     * @return
     */
    public static String getGKSignatureParams(Context context, String nonce, String time) {
        // The signature is the MD5 of app key, time, nonce and app secret joined with no
        // separator, in that order, although the parameters arrive as nonce then time. Each input
        // and the result are written to the log.
        Logger.i("Signature：nonce: " + nonce);
        Logger.i("Signature：time: " + time);
        Logger.i("Signature：Constant.APP_KEY: " + "YOUR_APP_KEY");
        String signStr = MD5Util.encode("YOUR_APP_KEY" + time + nonce + "YOUR_APP_SECRET");
        Logger.i("Signature：signStr: " + signStr);
        return signStr;
    }


    /**
     * Delegates to requestParams. It returns at once, and the result reaches the listener later
     * through OkGo's callback.
     */
    public static <T> void getRequest(Context context, String url, Class<T> clazz, OnGetNetDataListener listener) {
        requestParams(context, url, clazz, listener);
    }

    /**
     * 异步的网络请求
     *
     * @param context
     * @param url
     * @param clazz
     * @param listener
     * @param <T>
     */
    public static <T> void getRequestAsync(Context context, String url, Class<T> clazz, OnGetNetDataListener listener) {
        requestParamsAsync(context, url, clazz, listener);
    }

    private static <T> void requestParamsAsync(Context context, String url, Class<T> cls, OnGetNetDataListener listener) {
        // onExecute performs a blocking OkGo execute and returns the parsed bean or null; onDone
        // receives that value, and null stands for any failure.
        RxTools.newThread(new RxTools.IRxNewThread<T>() {
                              @Override
                              public T onExecute(Object o) {
                                  HttpParams params = new HttpParams();
                                  params = listener.onParams(params);
                                  String timestamp = System.currentTimeMillis() + "";
                                  // The timestamp is in milliseconds and the nonce is the MD5 of a
                                  // random UUID string; both are sent as headers next to the
                                  // signature built from them.
                                  String nonce = MD5Util.encode(UUID.randomUUID() + "");
                                  String signatrue = getGKSignatureParams(context, nonce, timestamp);
                                  // The hex MD5 text is Base64-decoded and then re-encoded with
                                  // NO_WRAP; that re-encoded form is the GK-Signature header
                                  // value.
                                  byte[] bytes = Base64.decode(signatrue, Base64.DEFAULT);
                                  if (bytes != null) {
                                      String signatrue_base64 = android.util.Base64.encodeToString(bytes, Base64.NO_WRAP);
                                      Logger.i("request ：" + signatrue + " base64sign:" + signatrue_base64);
                                      try {
                                          // bookHttpMark must run before the lookup below, because
                                          // it creates and stores this URL's trackId. In the other
                                          // order the header would carry the previous trackId for
                                          // the URL, or null.
                                          NetUtils.bookHttpMark(url, -1, context, true);
                                          String trackId = url_trackId.get(url);
                                          Response response = OkGo.get(url).tag(context)
                                                  .headers("Auth-Token", UserUtils.getToken())
                                                  .headers("GK-Signature", signatrue_base64)
                                                  .headers("GK-Timestamp", timestamp)
                                                  .headers("GK-Nonce", nonce)
                                                  .headers("trackId", trackId)
                                                  .params(params)
                                                  .execute();
                                          if (response != null) {
                                              if (response.body() != null) {
                                                  byte[] resBytes = response.body().bytes();
                                                  String result = new String(resBytes);
                                                  // fastjson parses the raw body into cls. Any
                                                  // exception here or in the network call is swallowed
                                                  // by the empty catch, and the method returns null,
                                                  // which onDone reports as a failure.
                                                  T bean = JSON.parseObject(result, cls);
                                                  return bean;
                                              }
                                          }
                                      } catch (Exception ignore) {
                                      }
                                  }
                                  return null;
                              }

                              @Override
                              public void onDone(T t) {
                                  // cls must be a BaseResponse subclass, since the bean is cast to
                                  // read its code. A non-null bean records its body code as the
                                  // end event, and a null result records code 0.
                                  if (t != null) {
                                      NetUtils.handleResponse(t, listener);
                                      NetUtils.bookHttpMark(url, ((BaseResponse) t).getCode(), context, false);
                                  } else {
                                      listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                                      NetUtils.bookHttpMark(url, 0, context, false);
                                  }
                              }
                          }
        );
    }


    /**
     * Stores the trackId of the latest started request for each URL, so headers and end events can
     * reuse it; a new start for the same URL replaces the entry. Access is synchronized, and as a
     * WeakHashMap an entry can disappear once its URL key is no longer strongly referenced
     * elsewhere.
     */
    public static Map<String, String> url_trackId = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * get请求公用netUtils
     *
     * @param context
     * @param url
     * @param cls      返回结果需要转换成的对象
     * @param listener
     * @param <T>
     */
    private static <T> void requestParams(Context context, String url, Class<T> cls, OnGetNetDataListener listener) {
        HttpParams params = new HttpParams();
        params = listener.onParams(params);//方法复写为了能够提交特定参数而已
        // Without a logged-in user model the header is just "Bearer"; otherwise it is "Bearer "
        // plus the token. This path sends no trackId and records no bookHttpMark events.
        String token = "Bearer";
        if (ConstantValues.userModle != null)
            token = "Bearer " + ConstantValues.userModle.getToken();
        try {
            OkGo.<T>get(url)
                    .tag(context)
                    .headers("Authorization", token)
                    .params(params)

                    .execute(new JsonCallback<T>(cls) {

                        @Override
                        public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                            // onSuccess and onError both send the parsed body through
                            // handleResponse, so the code inside the body decides success, not the
                            // HTTP outcome. A null Response falls back to the generic failure
                            // message.
                            if (response != null) {

                                NetUtils.handleResponse(response.body(), listener);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            }
                        }

                        @Override
                        public void onError(com.lzy.okgo.model.Response<T> response) {
                            if (response != null) {
                                NetUtils.handleResponse(response.body(), listener);
                            } else {
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached only when building or queuing the request throws; failures after that arrive
            // through onError.
            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
        }
    }

    /**
     * 直接post json请求
     *
     * @param context
     * @param url
     * @param cls
     * @param listener
     * @param <T>
     */
    public static <T> void postJsonRequest(Context context, String url, Class<T> cls, OnPostNetDataListener listener) {
        postJsonParams(context, url, cls, listener);
    }

    private static <T> void postJsonParams(Context context, String url, Class<T> cls, OnPostNetDataListener listener) {
        HashMap<String, Object> params = new HashMap<>();
        params = listener.onParams(params);//方法复写为了能够提交特定参数而已
        // If serialization fails, jsonFromObject returns "" and that empty string is sent as the
        // body.
        String json = JsonUtil.jsonFromObject(params);
        // Records the start event before url_trackId is read, so the trackId header matches the
        // logged start.
        NetUtils.bookHttpMark(url, -1, context, true);
        String trackId = url_trackId.get(url);
        OkGo.<T>post(url).tag(context)
                .headers("Auth-Token", UserUtils.getToken())
                .headers("User-Agent-PRO", ConvertApp.isFastApp() ? "qujianpanpure" : "")
                .headers("trackId", trackId)
                .isMultipart(false)
                .upJson(json)
                .execute(new JsonCallback<T>(cls) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            NetUtils.handleResponse(response.body(), listener);
                            // The end event records the HTTP status from response.code(), while
                            // handleResponse judges by the code inside the body.
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            NetUtils.handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), response);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }


                });
    }

    /**
     * 请求公用netUtils
     *
     * @param context
     * @param url
     * @param cls      返回结果需要转换成的对象
     * @param listener
     * @param <T>
     */
    public static <T> void postRequest(Context context, String url, Class<T> cls, OnPostNetDataListener listener) {
        postParams(context, url, cls, listener);
    }


    private static <T> void postParams(Context context, String url, Class<T> cls, OnPostNetDataListener listener) {

        HashMap<String, Object> params = new HashMap<>();
        params = listener.onParams(params);//方法复写为了能够提交特定参数而已
        //转化成类似json
        String json = JsonUtil.jsonFromObject(params);
        Log.e("http——url",url);
        // Same bearer rule as requestParams: a bare "Bearer" without a user model, otherwise
        // "Bearer " plus the token. Each POST URL is also logged at error level just above.
        String token = "Bearer";
        if (ConstantValues.userModle!=null){
            token = "Bearer "+ConstantValues.userModle.getToken();
        }
        // Only the Authorization header is sent here, with no trackId header. The callbacks record
        // end events, but this method records no start event, so they log whatever trackId
        // url_trackId holds for the URL.
        OkGo.<T>post(url).tag(context)

                .isMultipart(false)
                .headers("Authorization", token)

                .upJson(json)
                .execute(new JsonCallback<T>(cls) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            NetUtils.handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<T> response) {
                        if (response != null) {
                            NetUtils.handleResponse(response.body(), listener);
                            NetUtils.bookHttpMark(url, response.code(), context, false);
                        } else {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            NetUtils.bookHttpMark(url, 0, context, false);
                        }
                    }


                });
    }


    /**
     * @param url
     * @param code
     * @param isRequestStart true为请求开始，false为请求结束
     */
    public static void bookHttpMark(String url, int code, Context context, boolean isRequestStart) {
        // Each event carries code, url, trackId and step, where step is 1 for a start and 999 for
        // an end. A start creates and stores a new trackId, and an end only reads the stored one.
        // Callers pass -1 as the code at start, the body or HTTP code at the end, or 0 when no
        // response arrived.
        HashMap<String, Object> dataParams = new HashMap<>();
        dataParams.put("code", code);
        dataParams.put("url", url);
        if (isRequestStart) {
            String trackId = handlerTrackId(context, url);
            url_trackId.put(url, trackId);
            dataParams.put("trackId", trackId);
        } else {
            dataParams.put("trackId", url_trackId.get(url));
        }

        if (isRequestStart) {
            dataParams.put("step", 1);
        } else {
            dataParams.put("step", 999);
        }

        CountUtil.doCount(BaseApp.getContext(), 1, 416, dataParams);
    }

    public static String handlerTrackId(Context context, String url) {
        String trackId = "";
        try {
            // The trackId is the URL, then the epoch milliseconds, then a random integer from
            // 10000 to 99999: nextDouble() in [0,1) times 90000 truncates to 0..89999, plus 10000.
            // For example, URL "u", time 1000 and a draw of 0.5 give "u100055000".
            trackId = url + new Date().getTime() + ((int) (new Random().nextDouble() * 90000.0) + 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackId;
    }

    /**
     * Body code 0 or 200 counts as success, and so does any other code whose status is "ok". Code
     * 401 clears the stored user data and fails with code 0, the generic message and no bean. Any
     * other code fails with that code, its message passed through StringUtils.noNull, and the bean
     * so callers can inspect it. T must be a BaseResponse for the cast.
     */
    private static <T> void handleResponse(T t, OnGetNetDataListener listener) {
        if (listener != null) {
            if (t != null) {
                BaseResponse baseResponse = (BaseResponse) t;
                if (null != baseResponse) {
                    if (baseResponse.getCode() == 0 || baseResponse.getCode() == 200) {
                        listener.onSuccess(t);
                    } else {
                        if ("ok".equals(baseResponse.getStatus())) {
                            listener.onSuccess(t);
                        } else {
                            if (baseResponse.getCode() == 401) {
                                UserUtils.clearUserData();
                                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                            } else {
                                listener.onFail(baseResponse.getCode(), StringUtils.noNull(baseResponse.getMessage()), t);
                            }
                        }
                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }

            } else {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            }
        }
    }

    /**
     * Differs from the GET overload in three ways. The "ok" status is not checked. Code 401 fails
     * with the re-login message and leaves user data alone. A null body reports the network-error
     * message when OkGo.getInstance() returns null, and the generic failure otherwise.
     */
    private static <T> void handleResponse(T t, OnPostNetDataListener listener) {
        if (listener != null) {
            if (t != null) {
                BaseResponse baseResponse = (BaseResponse) t;
                if (null != baseResponse) {
                    if (baseResponse.getCode() == 0 || baseResponse.getCode() == 200) {
                        listener.onSuccess(t);
                    } else {
                        if (baseResponse.getCode() == 401) {
                            listener.onFail(0, BaseApp.getContext().getString(R.string.reload_login), null);
                        } else {
                            listener.onFail(baseResponse.getCode(), baseResponse.getMessage(), t);
                        }

                    }
                } else {
                    listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
                }

            } else if (OkGo.getInstance() == null) {
                listener.onFail(0, BaseApp.getContext().getString(R.string.net_error), null);
            } else {
                listener.onFail(0, BaseApp.getContext().getString(R.string.getdata_fail), null);
            }
        }
    }


    /**
     * 获取当前网络状态
     *
     * @return true为网络可用，false为没有网络
     */
    public static boolean isInternetUseable(Context context) {
        // Returns false for a null context, no active network, or any exception while querying
        // ConnectivityManager; otherwise returns NetworkInfo.isAvailable().
        boolean isAvailable = false;
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo info = cm.getActiveNetworkInfo();
                if (null != info) {
                    isAvailable = info.isAvailable();
                }
            } catch (Exception e) {
            }
        }
        return isAvailable;
    }

}
