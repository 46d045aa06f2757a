/*
 * Sends POST requests to the app's server and passes each JSON reply to listeners the caller has
 * set. The caller sets a success listener, and optionally an error listener, then calls one of the
 * send methods. Each send method builds a fresh query suffix, gets headers and a JSON or multipart
 * body from a static builder, and sends asynchronously through its own xUtils HttpUtils. Every
 * reply is parsed for "code" and "msg". Code 0 goes to the success listener; 1004 clears the
 * stored login and opens LoginActivity; any other code, a malformed reply or a transport failure
 * goes to the error listener.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.activity.homepage.MainFragment;
import com.telrito.home.mvp.main.manager.login.LoginActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnectionUtils {
    /**
     * Success listener, read when a reply arrives rather than when the request is sent. The code-0
     * branch of every send method calls it directly, so set it with setClicklistener before
     * sending.
     */
    private HttpListenerInterface httpListenerInterface;
    /**
     * Optional error listener. Every call to it is guarded by a null check, so leaving it unset
     * only drops the error notifications. It fires for any non-zero code other than 1004, for
     * replies that fail JSON parsing, and for transport failures.
     */
    private HttpListerInterfaceTo HttpListerInterfaceTo;

    //设置回调的方法
    public void setClicklistener(HttpListenerInterface httpListener) {
        // Replaces any earlier listener. The callbacks read this field when they run, so requests
        // still in flight also report to the newest listener.
        this.httpListenerInterface = httpListener;
    }
    public void setClicklistenerTo(HttpListerInterfaceTo HttpListenertoSend) {
        this.HttpListerInterfaceTo = HttpListenertoSend;
    }


    //请求成功(code为0)时的回调接口
    public interface HttpListenerInterface {
        /**
         * result is the whole parsed reply, still holding "code" and "msg", not just a data
         * section.
         */
        void onSuccess(JSONObject result);
    }

    //请求返回错误码时的回调接口
    public interface HttpListerInterfaceTo{
        /**
         * Takes no arguments, so a listener cannot tell a transport failure from a server error
         * code or a malformed reply.
         */
        void onError();

    }

    /**
     * Sends map as a JSON body with the full header set and the signed query suffix. strUrl must
     * not carry its own query string, because the suffix starts with '?'. context must be an
     * Activity whenever the reply can carry code 1004, because that branch casts it in order to
     * finish it.
     */
    public void setUpData(String strUrl, Map<String, Object> map, final Context context) {
        // 10 * 1000 gives this HttpUtils instance a 10000 ms timeout; the upload methods use the
        // same value, while setUpSPData uses 60000.
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        // The cache expiry applies only to this new instance: 5000 ms here, against 20000 ms in
        // the upload methods and 50000 ms in setUpSPData.
        httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
        // The suffix is rebuilt on every call, so each request carries its own timestamp and
        // nonce.
        String suffix = getRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpRequestPOST(map), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The reply must be a JSON object with an integer "code" and a string "msg".
                    // If either is missing, a JSONException sends control to the catch below. For
                    // example, {"code":0} without "msg" reaches onError and never onSuccess.
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    // The reply is parsed again here; this object is what the success listener
                    // receives.
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        // After the cookie is cleared above, IntentUtils.hasLogin returns false,
                        // because getCookie reads an absent value back as null.
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        // The server's msg text is shown for code 1004 and for every other
                        // non-zero code.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        // Any other non-zero code notifies the error listener first and then shows
                        // msg.
                        if(HttpListerInterfaceTo!=null){
                            HttpListerInterfaceTo.onError();
                        }
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is logged and reported to the error listener, with no
                    // Toast, because msg could not be read.
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null){
                        HttpListerInterfaceTo.onError();
                    }
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport-level failure reported by HttpUtils. It is logged and forwarded;
                // unlike the upload methods, this method dismisses no progress dialog.
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null){
                    HttpListerInterfaceTo.onError();
                }
            }
        });

    }

    /**
     * Uploads Files together with map through mHttpRequestFilePOST, using the same signed suffix
     * as setUpData. Reply handling matches setUpData, including the Activity requirement for code
     * 1004.
     */
    public void setFileData(String strUrl, Map<String, Object> map, List<File> Files,final Context context) {
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        // Cache expiry is 20000 ms here, against 5000 ms for the plain JSON request.
        httpUtils.configCurrentHttpCacheExpiry(20 * 1000);
        String suffix = getRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        // Each file in Files becomes its own part named "files", next to a "json-data" part
        // holding map.
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpRequestFilePOST(map, Files), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        if(HttpListerInterfaceTo!=null)
                        HttpListerInterfaceTo.onError();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null)
                    HttpListerInterfaceTo.onError();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null)
                HttpListerInterfaceTo.onError();
                // Only the transport-failure path dismisses the progress dialog held statically by
                // MainFragment; the success and error-code paths leave it open here.
                MainFragment.progressDialog.dismiss();


            }
        });

    }

    /**
     * Same flow as setFileData, but mHttpRequestMP3POST sends each file under the part name
     * "audios" instead of "files".
     */
    public void setMP3Data(String strUrl, Map<String, Object> map, List<File> Files,final Context context) {
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(20 * 1000);
        String suffix = getRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpRequestMP3POST(map, Files), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        if(HttpListerInterfaceTo!=null)
                        HttpListerInterfaceTo.onError();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null)
                    HttpListerInterfaceTo.onError();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null)
                HttpListerInterfaceTo.onError();
                MainFragment.progressDialog.dismiss();

            }
        });

    }


    /**
     * Combines both uploads: Files are sent as "files" parts and audio as "audios" parts, after
     * the "json-data" part. Either list may be null.
     */
    public void setMP3STRINGData(String strUrl, Map<String, Object> map, List<File> Files,List<File> audio,final Context context) {
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(20 * 1000);
        String suffix = getRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpRequestMP3STRINGPOST(map, Files,audio), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        if(HttpListerInterfaceTo!=null)
                        HttpListerInterfaceTo.onError();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null)
                    HttpListerInterfaceTo.onError();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null)
                HttpListerInterfaceTo.onError();
                MainFragment.progressDialog.dismiss();

            }
        });

    }

    /**
     * A variant that differs in four ways: its suffix carries only loginId, its body comes from
     * mHttpSPRequestPOST (no app, device or account headers), its timeout is 60000 ms and its
     * cache expiry is 50000 ms. The reply codes are handled as in setUpData.
     */
    public void setUpSPData(String strUrl, Map<String, Object> map, final Context context) {
        HttpUtils httpUtils = new HttpUtils(60 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(50 * 1000);
        // The suffix comes from getSPRequestTypeSuffixSarameters, so these requests carry no tm,
        // nonce, au or tkn values.
        String suffix = getSPRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpSPRequestPOST(map), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        if(HttpListerInterfaceTo!=null)
                        HttpListerInterfaceTo.onError();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null)
                    HttpListerInterfaceTo.onError();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null)
                HttpListerInterfaceTo.onError();
                MainFragment.progressDialog.dismiss();

            }
        });

    }

    /**
     * Mixes the two schemes: the query carries only loginId, as in setUpSPData, while the
     * multipart body and headers come from the full builder mHttpRequestFilePOST.
     */
    public void setSPFileData(String strUrl, Map<String, Object> map, List<File> Files,final Context context) {
        HttpUtils httpUtils = new HttpUtils(10 * 1000);
        httpUtils.configCurrentHttpCacheExpiry(20 * 1000);
        String suffix = getSPRequestTypeSuffixSarameters();
        if (suffix == null) suffix = "";
        httpUtils.send(HttpRequest.HttpMethod.POST, strUrl + suffix, mHttpRequestFilePOST(map, Files), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    int code = new JSONObject(responseInfo.result).getInt("code");
                    JSONObject object = new JSONObject(responseInfo.result);
                    String msg = new JSONObject(responseInfo.result).getString("msg");

                    if (code==0){
                        httpListenerInterface.onSuccess(object);
                    }else if(code==1004){
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        context.startActivity(intent);
                        // 记得清除cookie，防止此cookie一直存在
                        IntentUtils.saveCookie(null);
                        //清除账户信息
                        Utils.SaveData(null,"Token");
                        Utils.SaveData(null,"key");
                        Utils.SaveData(null,"aid");
                        ((Activity)context).finish();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }else{
                        if(HttpListerInterfaceTo!=null)
                        HttpListerInterfaceTo.onError();
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(HttpListerInterfaceTo!=null)
                    HttpListerInterfaceTo.onError();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("错误", "" + e);
                if(HttpListerInterfaceTo!=null)
                HttpListerInterfaceTo.onError();
                MainFragment.progressDialog.dismiss();


            }
        });

    }


    /**
     * 功	能：/ 提交服务器JOSN信息
     */
    public static RequestParams mHttpRequestPOST(Map<String, Object> map) {
        // Every request from setUpData carries these headers, built fresh from the current global
        // state of BaseApplication.
        RequestParams params = new RequestParams();
        // A fixed header value, identical on every request from the three full-header builders.
        params.addHeader("app-code", "WJ");
        params.addHeader("app-version", String.valueOf(Utils.getVersionCode(BaseApplication.mContext)));
        params.addHeader("device-type", "Android");
        params.addHeader("device-sn", Utils.getIMEI());
        params.addHeader("device-os-version", Build.VERSION.RELEASE);
        // Longitude goes in header "x" and latitude in header "y". They are sent even when 0,
        // whereas mHttpSPRequestPOST leaves them out in that case.
        params.addHeader("x", String.valueOf(BaseApplication.longitude));
        params.addHeader("y", String.valueOf(BaseApplication.latitude));
        // Both ids come from the first account in BaseApplication.mAccountList. An empty list
        // gives "" for both, and a null id on the account is also turned into "" below, so the
        // header is always present.
        String com_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultCommunityId();
        String rom_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultRomId();
        if (com_id == null) com_id = "";
        if (rom_id == null) rom_id = "";
        params.addHeader("com-id", com_id);
        params.addHeader("rom-id", rom_id);

        try {
            // The map's entries become the top-level fields of a JSON object; its text is the
            // whole request body.
            JSONObject mParams = new JSONObject(map);
            // If the encoding were rejected, the catch below would leave params with headers but
            // no body.
            StringEntity stringEntity = new StringEntity(mParams.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            // The content type is set explicitly because the body is raw JSON text rather than
            // form fields.
            params.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * 功	能：/ 提交服务器JOSN信息和文件信息
     */
    public static RequestParams mHttpRequestFilePOST(Map<String, Object> map, List<File> Files) {
        // Builds the same headers as mHttpRequestPOST, but with a multipart body in place of raw
        // JSON.
        RequestParams params = new RequestParams();
        params.addHeader("app-code", "WJ");
        params.addHeader("app-version", String.valueOf(Utils.getVersionCode(BaseApplication.mContext)));
        params.addHeader("device-type", "Android");
        params.addHeader("device-sn", Utils.getIMEI());
        params.addHeader("device-os-version", Build.VERSION.RELEASE);
        params.addHeader("x", String.valueOf(BaseApplication.longitude));
        params.addHeader("y", String.valueOf(BaseApplication.latitude));
        String com_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultCommunityId();
        String rom_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultRomId();
        if (BaseApplication.mAccountList != null) {
            if (com_id == null) com_id = "";

            params.addHeader("com-id", com_id);
        }
        if (rom_id == null) rom_id = "";
        params.addHeader("rom-id", rom_id);
        JSONObject mParams = new JSONObject(map);
        try {
            // No content type is set on params. The multipart entity supplies its own type,
            // including the part boundary.
            MultipartEntity entityM = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            // map travels as one UTF-8 text part named "json-data", so the JSON must be read from
            // that part rather than from form fields.
            entityM.addPart("json-data", new StringBody(mParams.toString(), Charset.forName("UTF-8")));

            //设置文件
            if (Files != null) {
                // Each file is added as a separate part under the same name "files", in list
                // order. A null or empty list leaves only the "json-data" part.
                for (File file : Files) {
                    FileBody fileBody = new FileBody(file);
                    entityM.addPart("files", fileBody);
                }
            }
            HttpEntity entity = entityM;

            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Identical to mHttpRequestFilePOST except that each file part is named "audios".
     */
    public static RequestParams mHttpRequestMP3POST(Map<String, Object> map, List<File> Files) {
        RequestParams params = new RequestParams();
        params.addHeader("app-code", "WJ");
        params.addHeader("app-version", String.valueOf(Utils.getVersionCode(BaseApplication.mContext)));
        params.addHeader("device-type", "Android");
        params.addHeader("device-sn", Utils.getIMEI());
        params.addHeader("device-os-version", Build.VERSION.RELEASE);
        params.addHeader("x", String.valueOf(BaseApplication.longitude));
        params.addHeader("y", String.valueOf(BaseApplication.latitude));
        String com_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultCommunityId();
        String rom_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultRomId();
        if (BaseApplication.mAccountList != null) {
            if (com_id == null) com_id = "";

            params.addHeader("com-id", com_id);
        }
        if (rom_id == null) rom_id = "";
        params.addHeader("rom-id", rom_id);
        JSONObject mParams = new JSONObject(map);
        try {
            MultipartEntity entityM = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entityM.addPart("json-data", new StringBody(mParams.toString(), Charset.forName("UTF-8")));
            //设置文件
            if (Files != null) {
                for (File file : Files) {
                    FileBody f = new FileBody(file);
                    entityM.addPart("audios", f);
                }
            }
            HttpEntity entity = entityM;
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Combines the two file builders: all "files" parts come first, then all "audios" parts. A
     * null list for either is skipped.
     */
    public static RequestParams mHttpRequestMP3STRINGPOST(Map<String, Object> map, List<File> Files,List<File> Audios) {
        RequestParams params = new RequestParams();
        params.addHeader("app-code", "WJ");
        params.addHeader("app-version", String.valueOf(Utils.getVersionCode(BaseApplication.mContext)));
        params.addHeader("device-type", "Android");
        params.addHeader("device-sn", Utils.getIMEI());
        params.addHeader("device-os-version", Build.VERSION.RELEASE);
        params.addHeader("x", String.valueOf(BaseApplication.longitude));
        params.addHeader("y", String.valueOf(BaseApplication.latitude));
        String com_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultCommunityId();
        String rom_id = BaseApplication.mAccountList.size() == 0 ? "" : BaseApplication.mAccountList.get(0).getDefaultRomId();
        if (BaseApplication.mAccountList != null) {
            if (com_id == null) com_id = "";

            params.addHeader("com-id", com_id);
        }
        if (rom_id == null) rom_id = "";
        params.addHeader("rom-id", rom_id);
        JSONObject mParams = new JSONObject(map);
        try {
            MultipartEntity entityM = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entityM.addPart("json-data", new StringBody(mParams.toString(), Charset.forName("UTF-8")));
            //设置文件
            if (Files != null) {
                for (File file : Files) {
                    FileBody f = new FileBody(file);
                    entityM.addPart("files", f);
                }
            }
            if (Audios != null) {
                for (File file : Audios) {
                    FileBody f = new FileBody(file);
                    entityM.addPart("audios", f);
                }
            }
            HttpEntity entity = entityM;
            params.setBodyEntity(entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * A minimal builder with none of the app, device or account headers. For example, with
     * longitude 0 and latitude 31.2, only header "y" is sent.
     */
    public static RequestParams mHttpSPRequestPOST(Map<String, Object> map) {
        RequestParams params = new RequestParams();
        if (BaseApplication.longitude != 0) {
            params.addHeader("x", String.valueOf(BaseApplication.longitude));
        }
        if (BaseApplication.latitude != 0) {
            params.addHeader("y", String.valueOf(BaseApplication.latitude));
        }
        try {
            // The body is the same raw UTF-8 JSON as in mHttpRequestPOST.
            JSONObject mParams = new JSONObject(map);
            StringEntity stringEntity = new StringEntity(mParams.toString(), "UTF-8");
            params.setBodyEntity(stringEntity);
            params.setContentType("application/json");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Builds a query of the form ?tm=…&nonce=…&au=…&tkn=…, where tm is the decimal millisecond
     * clock. The values are appended without URL encoding.
     */
    public String getRequestTypeSuffixSarameters() {
        String tm = "" + System.currentTimeMillis();
        // The same tm and nonce go into the query and into BaseApplication.getAu, so each is read
        // once and reused. Generating either a second time would make au disagree with the values
        // sent.
        String nonce = EncryptUtils.getRandomString(16);
        StringBuffer buffer = new StringBuffer();
        buffer.append("?");
        buffer.append("tm=");
        buffer.append(tm);
        buffer.append("&nonce=");
        buffer.append(nonce);
        buffer.append("&au=");
        buffer.append(BaseApplication.getAu(tm, nonce));
        buffer.append("&tkn=");
        buffer.append(BaseApplication.getTkn());
        return buffer.toString();
    }

    /**
     * The query carries only the value stored under "mPhone". If Utils.ReadData returns null,
     * StringBuffer.append writes the text "null", giving ?loginId=null.
     */
    public String getSPRequestTypeSuffixSarameters() {
        String phone = Utils.ReadData("mPhone");
        StringBuffer buffer = new StringBuffer();
        buffer.append("?");
        buffer.append("loginId=");
        buffer.append(phone);
        return buffer.toString();
    }
}
