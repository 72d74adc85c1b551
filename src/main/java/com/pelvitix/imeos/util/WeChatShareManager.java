/*
 * Sends text and image share requests through the messaging SDK's IWXAPI, which is created and
 * registered with Constants.WX_APP_ID inside a lazily built singleton. init must store a context
 * before getInstance is called; otherwise getInstance logs an error and returns null. wxPicShare
 * shrinks the bitmap until it is under 4 MB, adds a 150 by 150 thumbnail and sends it to the given
 * scene, while wxTextShare always targets the chat session scene. setHandleIntent passes incoming
 * intents to a handler for the SDK's callbacks.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.util.Util;
import com.pelvitix.imeos.data.Constants;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareManager {


    private static WeChatShareManager instance;
    static Context appContext;
    IWXAPI api;

    private String transactionId;

    /**
     * A null type gives the bare millisecond time; otherwise the type is put in front, as in "img"
     * followed by the millis.
     */
    private static String makeTransactionId(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return type + System.currentTimeMillis();
        }
    }

    private WeChatShareManager() {
        api = WXAPIFactory.createWXAPI(appContext, Constants.WX_APP_ID, false);
        api.registerApp(Constants.WX_APP_ID);
    }

    /**
     * 获取单例，未初始化时返回null
     *
     * @return WeChatShareManager
     */
    public static WeChatShareManager getInstance() {

        if (appContext == null) {
            Log.e("ShareManager", "getInstance: failed!not init yet!");
            return null;
        }
        // Built once, so a later init call changes appContext but not the API already created.
        if (instance == null) {
            instance = new WeChatShareManager();
        }

        return instance;
    }

    /**
     * 初始化 context
     *
     * @param context context
     */
    public static void init(Context context) {
        appContext = context;
    }


    public void setHandleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    /**
     * 微信图片分享
     *
     * @param messageCard 图片分享文字
     * @param bmp         图片
     * @param shareDest   分享的场景
     */
    public void wxPicShare(String messageCard, Bitmap bmp, int shareDest) {

        Bitmap callerBmp = bmp;
        //图片超过4M时逐次缩放
        while (Util.getBitmapByteSize(bmp) > 4 * 1024 * 1024) {
            bmp = ViewUtil.scaleBitmap(bmp, 0.8f);
            Log.d("ShareManager", "shareBitmapToWechat: img is too big ,scale once");
        }

        WXImageObject imageObject = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The thumbnail has to be made before recycle, because a recycled bitmap can no longer be
        // read. Only a scaled copy is recycled: callers keep their own bitmap for later shares and
        // downloads.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        if (bmp != callerBmp) {
            bmp.recycle();
        }

        msg.thumbData = ViewUtil.bmpToByteArray(thumbBmp, true);
        msg.description = messageCard;
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        req.transaction = makeTransactionId("img");
        req.message = msg;
        req.scene = shareDest;

        api.sendReq(req);
    }

    /**
     * 微信文字分享
     *
     * @param messageCard 分享文字
     */
    public void wxTextShare(String messageCard) {

        WXTextObject textObject = new WXTextObject();
        textObject.text = messageCard;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = messageCard;

        SendMessageToWX.Req req = new SendMessageToWX.Req();

        // Unlike wxPicShare, the id here is the bare millisecond time, and it is also kept in
        // transactionId.
        transactionId = String.valueOf(System.currentTimeMillis());
        Log.d("ShareManager", "WxTextShare: translating code is " + transactionId);
        req.transaction = transactionId;
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }


}
