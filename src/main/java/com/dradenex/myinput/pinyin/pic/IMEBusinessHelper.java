/*
 * Fetches expression templates from the server, merges locally stored expression images into the
 * first page of results, and turns a chosen expression into a file that is shared through a
 * ShareChannel. getTempletList and getTempletListFixed request lists through CQRequestTool and
 * pass results to listeners, or null on failure. handleLocalEmotionData splices local entries,
 * framed by header entries, into those results. sendExpressionForIME loads the image through
 * RxTools.newThread, may draw text onto it with BitmapMaker into a cleared share directory, and
 * hands the file to shareFile, which routes it by channel either through ShareHelper or by
 * committing the path through the IME's input connection. The static isInShare flag drops new send
 * requests until a send fails or shortly after shareFile runs, and request timings, empty results
 * and sensitive words are reported through CountUtil.
 */
package com.dradenex.myinput.pinyin.pic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.inputmethodservice.InputMethodService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.dradenex.myinput.pinyin.PinyinIME;
import com.dradenex.myinput.pinyin.express.Config;
import com.dradenex.myinput.pinyin.express.RsenAccessibilityService;
import com.dradenex.myinput.pinyin.helper.InputServiceHelper;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.expression.ExpressionMakeProviderListener;
import common.support.model.BaseResponse;
import common.support.model.config.ParameterConfig;
import common.support.model.response.IMETemplateData;
import common.support.model.response.IMETemplateResponse;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.route.ARouterManager;
import common.support.share.ShareChannel;
import common.support.share.ShareHelper;
import common.support.share.bean.ExpressionXY;
import common.support.share.bean.IMEExpressionBean;
import common.support.share.bean.IMEExpressionData;
import common.support.thrid.img.ImageLoaderManager;
import common.support.thrid.img.ImageLoaderOptions;
import common.support.tools.giftools.BitmapMaker;
import common.support.utils.AppModule;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.Logger;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.SPUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and static state, so every caller shares the isInShare guard, and the
 * local expression list lives in SPUtils rather than in an instance.
 */
public class IMEBusinessHelper {
    // 0:定格表情
    public static final int IME_TEMPLATE_TYPE_FIXED = 0;
    // 1:虚构表情
    public static final int IME_TEMPLATE_TYPE_IMAGINARY = 1;
    // 2:联想表情
    public static final int IME_TEMPLATE_TYPE_RECOMMEND = 2;

    /**
     * Requests one page of templates for keyWord. The listener gets IMETemplateData, with local
     * expressions merged in only on page 1 and only when ConfigUtils enables them, or null when
     * the response is null or the request fails; counting and sensitive-word reporting run even
     * with a null listener.
     */
    public static void getTempletList(Context context, final String keyWord, final int page, final int size, final TemplateListResultListener templetDataResultListener) {

        // Captured before the request so onSuccess can report the full round trip as totalTime.
        final long begin = System.currentTimeMillis();
        NetUtils.OnGetNetDataListener netListener = new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("keyword", keyWord);
                params.put("page", page);
                params.put("size", size);
                // needUserImage is 1 whenever local expressions are disabled, or enabled with no
                // stored paths; it is 0 only when local expressions are enabled and the stored
                // path string is non-empty.
                params.put("needUserImage", ConfigUtils.isOpenLocalEmotion() ?
                        (TextUtils.isEmpty((String) SPUtils.get(BaseApp.getContext(), SPUtils.LOCAL_EXPRESSION_DATA, "")) ? 1 : 0) : 1);
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                IMETemplateResponse response = (IMETemplateResponse) object;
                if (templetDataResultListener != null) {
                    if (response != null) {
                        // Timing is counted only when both the listener and the response are
                        // non-null, so listener-less calls add no sample.
                        long end = System.currentTimeMillis();
                        long totalDuration = end - begin;
                        Map<String, String> map = new HashMap<>();
                        map.put("totalTime", totalDuration + "");
                        CountUtil.doCount(BaseApp.getContext(), 27, 1371, map);

                        // Later pages pass the server data straight through; handleLocalEmotion
                        // changes response.data.images in place before delivering it.
                        if (page == 1 && ConfigUtils.isOpenLocalEmotion()) {
                            handleLocalEmotion(response, templetDataResultListener);
                        } else {
                            templetDataResultListener.onResult(response.data);
                        }
                    } else {
                        templetDataResultListener.onResult(null);
                    }
                }
                // An empty page is reported apart from listener delivery, with code fixed to "200"
                // because the request itself succeeded; the same object is read as a BaseResponse
                // for its message.
                if (response != null && (response.data == null || response.data.images == null || response.data.images.isEmpty())) {
                    Map<String, String> map = new HashMap<>();
                    map.put("code", "200");
                    BaseResponse baseResponse = (BaseResponse) object;
                    if (!TextUtils.isEmpty(baseResponse.getMessage())) {
                        map.put("message", baseResponse.getMessage());
                    }
                    map.put("keyword", keyWord);
                    CountUtil.doCount(BaseApp.getContext(), 27, 424, map);
                }
                // Runs for every successful response whatever the page, joining and reporting the
                // sensitive words returned for keyWord.
                if (response != null && response.data != null && response.data.sensitiveWords != null && response.data.sensitiveWords.size() > 0) {
                    handleSensitiveWordResponse(keyWord, response.data.sensitiveWords);
                }
            }

            // Any failure gives null to the listener; a non-null error object is then reported
            // with its own code, and if it is a template response its sensitive words are reported
            // as well.
            @Override
            public void onFail(int code, String msg, Object object) {
                if (templetDataResultListener != null) {
                    templetDataResultListener.onResult(null);
                }
                if (object != null) {
                    Map<String, String> map = new HashMap<>();
                    BaseResponse response = (BaseResponse) object;
                    map.put("code", String.valueOf(response.getCode()));
                    if (!TextUtils.isEmpty(response.getMessage())) {
                        map.put("message", response.getMessage());
                    }
                    map.put("keyword", keyWord);
                    CountUtil.doCount(BaseApp.getContext(), 27, 424, map);
                    if (object != null && object instanceof IMETemplateResponse) {
                        IMETemplateResponse iMETemplateResponse = (IMETemplateResponse) object;
                        if (iMETemplateResponse.data != null && iMETemplateResponse.data.sensitiveWords != null && iMETemplateResponse.data.sensitiveWords.size() > 0) {
                            handleSensitiveWordResponse(keyWord, iMETemplateResponse.data.sensitiveWords);
                        }
                    }
                }
            }

        };
        // Returns at once; the listener methods above run when the request completes.
        CQRequestTool.requestTemplateList(context, IMETemplateResponse.class, netListener);
    }

    /**
     * Holds the class lock while the local entries are merged into response.data.images and while
     * the listener runs, so two first-page responses handled here cannot interleave their merges.
     * A null data still reaches the listener as null.
     */
    private static synchronized void handleLocalEmotion(IMETemplateResponse response, TemplateListResultListener templetDataResultListener) {
        if (response.data != null) {
            handleLocalEmotionData(response.data.images, response.data.sensitiveWords != null && !response.data.sensitiveWords.isEmpty());
        }
        templetDataResultListener.onResult(response.data);
    }

    /**
     * Builds an entry for each stored local image path and splices them, framed by extra entries,
     * into data; when sensitive words came back it changes nothing. Paths whose files are gone are
     * pruned from the stored string even when data is null, in which case nothing is inserted.
     */
    private static void handleLocalEmotionData(List<IMEExpressionData> data, boolean hasSensitiveWords) {
        if (hasSensitiveWords) {
            return;
        }
        String localEmotionString = (String) SPUtils.get(BaseApp.getContext(), SPUtils.LOCAL_EXPRESSION_DATA, "");
        if (!TextUtils.isEmpty(localEmotionString)) {
            // The stored value is a "|"-separated list of file paths; reversing it puts the last
            // stored path first in the inserted block. Arrays.asList gives a fixed-size list,
            // which still allows the in-place reverse.
            List<String> localList = Arrays.asList(localEmotionString.split("\\|"));
            Collections.reverse(localList);
            List<IMEExpressionData> addList = new ArrayList<>();
            boolean changed = false;
            // Example of pruning: stored "a|b|c" with b missing becomes "a|c"; with c missing the
            // tail "|c" is cut, 5 - 1 - 1 = 3 characters kept, giving "a|b"; a lone missing "a"
            // leaves an empty string.
            for (String item : localList) {
                File file = new File(item);
                if (!file.exists()) {
                    // A path whose file no longer exists is cut from the stored string together
                    // with the "|" after it, or the "|" before it when it is the last path. The
                    // string is written back only if something changed.
                    localEmotionString = localEmotionString.equals(item) ? ""
                            : localEmotionString.endsWith("|" + item)
                            ? localEmotionString.substring(0, localEmotionString.length() - item.length() - 1)
                            : localEmotionString.replace(item + "|", "");
                    changed = true;
                    continue;

                }
                // imgId "0" marks a local entry, and itemType 3 makes downloadImage treat url as a
                // file path instead of a remote address.
                IMEExpressionData imeExpressionData = new IMEExpressionData();
                imeExpressionData.imgId = "0";
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the bounds are decoded, so no pixels are loaded; outWidth and outHeight
                // carry the image size.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(item, options);
                if (!hasSensitiveWords) {
                    // The text box is a band near the bottom, given as fractions of the size.
                    // Example: 400x400 gives start (16, 300) and end (383, 377), which passes
                    // checkBitmap, so text is drawn on send. If the file cannot be decoded both
                    // sizes are -1, all four values truncate to 0 and checkBitmap returns false,
                    // so the file is sent unchanged.
                    imeExpressionData.start = new ExpressionXY((int) (options.outWidth * 0.041f), (int) (options.outHeight * 0.750f));
                    imeExpressionData.end = new ExpressionXY((int) (options.outWidth * 0.958f), (int) (options.outHeight * 0.944f));
                }
                imeExpressionData.width = String.valueOf(options.outWidth);
                imeExpressionData.height = String.valueOf(options.outHeight);
                imeExpressionData.itemType = 3;
                imeExpressionData.imgType = 7;
                imeExpressionData.url = item;
                imeExpressionData.isGif = "0";
                // Text style for composed local images: typeface 0, white text and a black
                // outline.
                imeExpressionData.typeface = 0;
                imeExpressionData.wordColor = "ffffff";
                imeExpressionData.outline = 1;
                imeExpressionData.outlineColor = "000000";
                // Only paths ending in lower-case ".gif" count as gifs; they also fill gifUrl, the
                // field downloadImage reads when isGif is "1".
                if (item.endsWith(".gif")) {
                    imeExpressionData.gifUrl = item;
                    imeExpressionData.isGif = "1";
                }
                addList.add(imeExpressionData);
            }
            // The pruned string is written back once, after the loop, and only when at least one
            // path was removed.
            if (changed) {
                SPUtils.put(BaseApp.getContext(), SPUtils.LOCAL_EXPRESSION_DATA, localEmotionString);
            }
            // Three extra entries frame the local block: a header (itemType 5, emotionType 0) at
            // the very front of data, a second header (emotionType 1) at the head of addList, and
            // an itemType 4 entry at its end, which shareFile answers by opening the main screen.
            if (!addList.isEmpty() && data != null) {
                IMEExpressionData localEmotionSearchHead = new IMEExpressionData();
                localEmotionSearchHead.itemType = 5;
                localEmotionSearchHead.imgName = "表情联想";
                localEmotionSearchHead.imgId = "1";
                localEmotionSearchHead.wordColor = "#666666";
                localEmotionSearchHead.emotionType = 0;
                data.add(0, localEmotionSearchHead);
                IMEExpressionData localEmotionHead = new IMEExpressionData();
                localEmotionHead.itemType = 5;
                localEmotionHead.imgName = "本地表情";
                localEmotionHead.wordColor = "#FE8D00";
                localEmotionHead.imgId = "1";
                localEmotionHead.emotionType = 1;
                addList.add(0, localEmotionHead);
                IMEExpressionData iMEExpressionData = new IMEExpressionData();
                iMEExpressionData.imgId = "-1";
                iMEExpressionData.itemType = 4;

                addList.add(iMEExpressionData);
                // The size already counts the header just inserted at 0. Example with
                // localEmotionStartIndex 3: 10 entries give 9 > 3, so the block starts at 3; 3
                // entries give 2 > 3 false, so it starts at index 3, the end.
                int addIndex = data.size() - 1 > ConfigUtils.localEmotionStartIndex() ? ConfigUtils.localEmotionStartIndex() : data.size();
                // Inserting from the last element backwards at one fixed index leaves the block in
                // addList order starting at addIndex.
                for (int i = addList.size() - 1; i >= 0; i--) {
                    data.add(addIndex, addList.get(i));
                }
            }
        }
    }

    /**
     * Joins the words with "/" and reports them with the query text; ["x", "y"] gives "x/y", and a
     * null or empty list gives an empty string.
     */
    private static void handleSensitiveWordResponse(String content, List<String> responseWord) {
        Map<String, String> map = new HashMap<>();
        map.put("content", content);
        StringBuilder stringBuilder = new StringBuilder();
        if (responseWord != null && responseWord.size() > 0) {
            stringBuilder.append(responseWord.get(0));
            for (int i = 1; i < responseWord.size(); i ++) {
                stringBuilder.append("/");
                stringBuilder.append(responseWord.get(i));
            }
        }
        map.put("sensitive", stringBuilder.toString());
        CountUtil.doClose(27, 1263, map);
    }

    /**
     * Fetches the fixed template list with no extra parameters. The listener gets the list with
     * local entries merged in, or null when the list is null or empty, the request fails, or
     * handling throws.
     */
    public static void getTempletListFixed(Context context, final TempletDataResultListener templetDataResultListener) {
        CQRequestTool.requestTempletListFixed(context, IMEExpressionBean.class, new NetUtils.OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object object) {
                // The cast and the merge sit inside the try, so a response of another type or an
                // error while merging ends as a null result rather than an exception.
                try {
                    List<IMEExpressionData> data = ((IMEExpressionBean) object).data;
                    if (data != null && !data.isEmpty()) {
                        if (templetDataResultListener != null) {
                            // Sensitive words are not checked on this path; false is passed, so
                            // the merge depends only on the stored paths.
                            handleLocalEmotionData(data, false);
                            templetDataResultListener.onResult(data);
                        }
                    } else if (templetDataResultListener != null) {
                        templetDataResultListener.onResult(null);
                    }
                } catch (Exception e) {
                    if (templetDataResultListener != null) {
                        templetDataResultListener.onResult(null);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {
                if (templetDataResultListener != null) {
                    templetDataResultListener.onResult(null);
                }
            }
        });
    }

    /**
     * Posts imgId and imgType to the server; both outcomes are ignored, so callers get no result.
     */
    public static void recordRecentlyUsed(final String imgId, final String imgType) {
        CQRequestTool.recordEmotionRecentlyUsed(BaseApp.getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onFail(int code, String msg, Object object) {

            }

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("imgId", imgId);
                params.put("imgType", imgType);
                return params;
            }
        });
    }

    /**
     * Returns null without loading for itemType 2 and 4; otherwise loads the gif or static address
     * through ImageLoaderManager, treating itemType 3 addresses as local file paths. isGif must be
     * non-null or equals throws.
     */
    private static File downloadImage(Context context, IMEExpressionData imeExpressionData) {
        if (imeExpressionData.itemType == 2 || imeExpressionData.itemType == 4) {
            return null;
        }
        String imageUrl = imeExpressionData.isGif.equals("1") ? imeExpressionData.gifUrl : imeExpressionData.url;
        return imeExpressionData.itemType != 3 ? ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions.Builder(context, imageUrl).build()) :
                ImageLoaderManager.getInstance().getFile(new ImageLoaderOptions.Builder(context, imageUrl).isFilePath(true).build());
    }

    /**
     * Set when a send starts; while true, sendExpressionForIME returns at once without calling the
     * listener. Cleared by shareFinishWithFailure, or 300 ms after shareFile is reached.
     */
    public static boolean isInShare;

    /**
     * Sends one expression: loads its file through RxTools.newThread, then in onDone prepares a
     * file in the share directory and calls shareFile, or shareFinishWithFailure if composing
     * fails. A null load result goes straight to shareFile, which opens the main screen for
     * itemType 4 or asks for permission otherwise.
     */
    public static void sendExpressionForIME(final Context context, final IMEExpressionData expressionData, final String inputText, final float fontSize
            , final ShareChannel shareChannel, final MakeExpressionProgressListener progressListener) {
        if (isInShare) {
            return;
        }
        isInShare = true;
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object args) {
                return downloadImage(context, expressionData);
            }
            @Override
            public void onDone(File result) {
                if (result != null) {
                    // The share directory is emptied on every send, so it only ever holds the
                    // current file and its thumbnail.
                    File shareImageDirectory = new File(AppModule.getShareSendDirectory(context));
                    if (!shareImageDirectory.exists()) {
                        shareImageDirectory.mkdirs();
                    }
                    FileUtils.deleteAllInDir(shareImageDirectory);
                    String postfix = expressionData.isGif.equals("1") ? ".gif" : ".jpg";
                    // The name is the MD5 of the cached file name plus a suffix chosen by isGif;
                    // gifs also get a .jpg thumbnail with the same base name, and shareThumb stays
                    // null for static images.
                    String fileName = MD5Util.encode(result.getName()) + postfix;
                    Logger.d("IMESendPic", "pic cache path:" + result.getPath());
                    final File shareFile = new File(shareImageDirectory, fileName);
                    File shareThumb = null;
                    if (expressionData.isGif.equals("1")) {
                        shareThumb = new File(shareImageDirectory, MD5Util.encode(result.getName()) + ".jpg");
                    }

                    Logger.d("IMESendPic", "pic save path:" + shareFile.getPath());

                    // A usable text box means text is drawn onto the image; otherwise the loaded
                    // file is copied as it is.
                    if (checkBitmap(expressionData)) {
                        String srcPath = null;
                        // Fixed-text data gives BitmapMaker a null source path instead of the
                        // loaded file.
                        if (!(expressionData.isFixedTextData())) {
                            srcPath = result.getPath();
                        }
                        BitmapMaker bitmapMaker = new BitmapMaker(context, srcPath, shareFile.getPath()
                                , expressionData.isGif.equals("1") ? shareThumb.getPath() : "");
                        boolean makeSuccess = false;
                        if (expressionData.isGif.equals("1")) {
                            try {
                                final File finalShareThumb = shareThumb;
                                // The gif branch finishes through the callback: on success the
                                // composed file at path is copied to the thumbnail and shared, on
                                // failure the send ends; only an exception thrown by this call
                                // ends it at once.
                                bitmapMaker.makeAddTextGifBitmap(expressionData.templateTag, fontSize, expressionData, new ExpressionMakeProviderListener() {
                                    @Override
                                    public void onComposeSuccess(String path) {
                                        FileUtils.copyFile(path, finalShareThumb.getPath());
                                        shareFile(context, shareFile, finalShareThumb, expressionData, inputText, shareChannel, progressListener);
                                    }

                                    @Override
                                    public void onComposeFail() {
                                        shareFinishWithFailure(progressListener);
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                                shareFinishWithFailure(progressListener);
                                return;
                            }
                        } else if (expressionData.isFixedTextData()) {
                            try {
                                // An exception leaves makeSuccess false, which leads to the
                                // failure path below.
                                makeSuccess = bitmapMaker.makeStaticBitmapToGif(inputText, fontSize, expressionData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.d("IMESendPic", "pic make gif result:" + makeSuccess);
                            if (makeSuccess) {
                                shareFile(context, shareFile, shareThumb, expressionData, inputText, shareChannel, progressListener);
                            } else {
                                shareFinishWithFailure(progressListener);
                            }
                        } else {
                            try {
                                makeSuccess = bitmapMaker.makeAddTextStaticBitmap(expressionData.templateTag, fontSize, expressionData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Logger.d("IMESendPic", "pic make result:" + makeSuccess);
                            if (makeSuccess) {
                                shareFile(context, shareFile, shareThumb, expressionData, inputText, shareChannel, progressListener);
                            } else {
                                shareFinishWithFailure(progressListener);
                            }
                        }
                    } else {
                        if (expressionData.isGif.equals("1")) {
                            // For a gif the unchanged file serves as both the shared file and its
                            // thumbnail.
                            FileUtils.copyFile(result.getPath(), shareThumb.getPath());
                            FileUtils.copyFile(result.getPath(), shareFile.getPath());
                        } else {
                            FileUtils.copyFile(result.getPath(), shareFile.getPath());
                        }
                        shareFile(context, shareFile, shareThumb, expressionData, inputText, shareChannel, progressListener);
                    }
                } else {
                    shareFile(context, result, null, expressionData, inputText, shareChannel, progressListener);
                }
            }
        });
    }

    /**
     * Clears the send guard at once and tells the listener that making failed.
     */
    private static void shareFinishWithFailure(MakeExpressionProgressListener progressListener) {
        isInShare = false;
        if (progressListener != null) {
            progressListener.onMakeFail();
        }
    }

    /**
     * Releases the send guard 300 ms later on the main looper, then routes the file by channel.
     * onFinishMake is reported before the file check, so the listener hears it even when the file
     * is missing.
     */
    private static void shareFile(final Context context, File imageFile, File imageThumb, IMEExpressionData expressionData, String content, ShareChannel shareChannel, MakeExpressionProgressListener progressListener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInShare = false;
            }
        }, 300);

        // The trailing itemType 4 entry of the local block opens the main screen instead of
        // sending, and the listener gets no callback.
        if (expressionData.itemType == 4) {
            ARouterManager.gotoMainA().navigation();
            return;
        }
        if (progressListener != null) {
            progressListener.onFinishMake();
        }

        // A null or missing file makes a PinyinIME context request permission with an empty
        // argument, and nothing is sent.
        if (imageFile == null || !imageFile.exists()) {
            if (context instanceof PinyinIME) {
                ((PinyinIME)context).requestPermission("");
            }
            return;
        }

        // A null config is one condition for taking the input-connection routes below.
        ParameterConfig parameterConfig = ConfigUtils.getConfig();
        switch (shareChannel) {
            case DINGTALK:
            case WXWORK:
            case WEIBO:
                shareServiceInit(shareChannel);
                ShareHelper.doShare(shareChannel, imageFile, imageThumb, context);
                break;
            case QQ:
                // context must be an InputMethodService here or the cast throws. With the enhanced
                // input method and no config, the absolute path goes to the editor in a private
                // command bundle; otherwise shareServiceInit runs and ShareHelper shares the file.
                InputMethodService inputMethodService = (InputMethodService) context;
                if (InputServiceHelper.isNewEnhancedInputmethod(inputMethodService) && parameterConfig == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("SOGOU_EXP_PATH", imageFile.getAbsolutePath());
                    InputConnection inputConnection = ((PinyinIME) context).getWrapperInputConnection();
                    inputConnection.performPrivateCommand("com.sogou.inputmethod.expression", bundle);
                } else {
                    shareServiceInit(shareChannel);
                    ShareHelper.doShare(shareChannel, imageFile, imageThumb, context);
                }
                break;
            // Static images always go through doCopy; gifs use doCopy only under the same
            // enhanced-and-no-config test as QQ, and go through ShareHelper otherwise.
            case WEIXIN:
                if (expressionData.isGif.equals("1")) {
                    InputMethodService inputMethodService1 = (InputMethodService) context;
                    if (InputServiceHelper.isNewEnhancedInputmethod(inputMethodService1) && parameterConfig == null) {
                        doCopy(context, imageFile.getPath());
                        // canSendPicAuto is raised after each doCopy route, the MOMO case
                        // included.
                        RsenAccessibilityService.canSendPicAuto = true;
                    } else {
                        shareServiceInit(shareChannel);
                        ShareHelper.doShare(shareChannel, imageFile, imageThumb, context);
                    }
                } else {
                    doCopy(context, imageFile.getPath());
                    RsenAccessibilityService.canSendPicAuto = true;
                }
                break;
            case MOMO:
                doCopy(context, imageFile.getAbsolutePath());
                RsenAccessibilityService.canSendPicAuto = true;
                break;
        }
    }

    /**
     * Tells whether start and end form a box with non-zero width and height. Example: (16, 300) to
     * (383, 377) passes; (10, 10) to (10, 50) fails because the x values match; null points or all
     * four coordinates at zero also fail.
     */
    public static boolean checkBitmap(IMEExpressionData expressionData) {
        if (expressionData.start == null || expressionData.end == null
                || (expressionData.start.x == 0 && expressionData.start.y == 0 && expressionData.end.x == 0 && expressionData.end.y == 0)
                || expressionData.start.x == expressionData.end.x || expressionData.start.y == expressionData.end.y) {
            return false;
        }
        return true;
    }

    /**
     * Receives the merged list, or null when no usable list arrived.
     */
    public interface TempletDataResultListener {
        void onResult(List<IMEExpressionData> list);
    }

    /**
     * Receives the template page data, or null after a failed request or a null response.
     */
    public interface TemplateListResultListener {
        void onResult(IMETemplateData data);
    }

    /**
     * Commits content, a file path, as text through the PinyinIME wrapper connection; nothing
     * happens for other contexts, a null connection, or when no extracted text comes back. The
     * current text length is passed as the new cursor position argument, or 0 when the text is
     * null.
     */
    private static void doCopy(Context context, String content) {
        if (context instanceof PinyinIME) {
            InputConnection inputConnection = ((PinyinIME) context).getWrapperInputConnection();
            if (inputConnection != null) {
                ExtractedTextRequest request = new ExtractedTextRequest();
                ExtractedText extractedText = inputConnection.getExtractedText(request, 0);
                if (extractedText != null) {
                    inputConnection.commitText(content, extractedText.text != null ? extractedText.text.length() : 0);
                }
            }
        }
    }

    /**
     * Raises the two RsenAccessibilityService flags and sets Config.shareType per channel: WEIBO
     * 0, WEIXIN 1, QQ 2, DINGTALK 3, WXWORK 4; any other channel keeps the previous shareType.
     */
    private static void shareServiceInit(ShareChannel shareChannel) {
        RsenAccessibilityService.autoSendShare = true;
        RsenAccessibilityService.findNicknameItemAndClick = true;
        switch (shareChannel) {
            case QQ:
                com.dradenex.myinput.pinyin.express.Config.shareType = 2;
                break;
            case WEIXIN:
                com.dradenex.myinput.pinyin.express.Config.shareType = 1;
                break;
            case DINGTALK:
                com.dradenex.myinput.pinyin.express.Config.shareType = 3;
                break;
            case WXWORK:
                com.dradenex.myinput.pinyin.express.Config.shareType = 4;
                break;
            case WEIBO:
                com.dradenex.myinput.pinyin.express.Config.shareType = 0;
                break;
        }

    }

    /**
     * Empties the share directory that sendExpressionForIME uses; the directory itself stays, and
     * nothing happens if it is missing or is not a directory.
     */
    public static void cleanShareImageDirectory(Context context) {
        File file = new File(AppModule.getShareSendDirectory(context));
        if (file.exists() && file.isDirectory()) {
            FileUtils.deleteAllInDir(file);
        }
    }

}
