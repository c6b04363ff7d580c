/*
 * Collects device, app and network details and posts them as a UTF-8 form to a crash report
 * endpoint on a background thread. submit builds the name/value pairs and may add a fetched IP
 * lookup result and the output of configured commands; it then calls post, which uses the shared
 * client from getHttpClient. get, getContent and post all decode response bodies through
 * inputStreamToString and readFully. The screen field reads BaseConfigure, so
 * BaseConfigure.initClient must run first, otherwise the value sent is "0*0".
 */
package so.laji.android.core.crash;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.github.snowdream.android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import so.laji.android.core.BaseConfigure;
import so.laji.android.utils.CommandUtil;

public class ClientInfo {
    /**
     * Created once by getHttpClient and shared by every request. Its thread-safe connection
     * manager lets the submit thread and other callers use it at the same time.
     */
    private static HttpClient customerHttpClient;


    /**
     * Returns at once, because all work runs on a new thread. Any exception there is caught and
     * logged, including the RuntimeException that post wraps around network errors, so the caller
     * never sees a failure.
     */
    public static void submit(final Context context, final String remark, final String crashLog) {

        Log.d("ClientInfo submit...");
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    PackageManager pm = context.getPackageManager();
                    PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

                    ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cManager.getActiveNetworkInfo();
                    // Nothing is sent when there is no active network or it is not available; the
                    // report is dropped, not queued.
                    if (info != null && info.isAvailable()) {
                        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

                        // 设备信息
                        String deviceInfo = getDeviceInfo(context);
                        // getDeviceInfo can return null, and then this pair carries a null value.
                        pairs.add(new BasicNameValuePair("deviceInfo", deviceInfo));
                        Log.d("deviceInfo = " + deviceInfo);

                        // 应用版本号
                        String clientVersion = pi.versionName;
                        Log.d("clientVersion = " + clientVersion);
                        pairs.add(new BasicNameValuePair("clientVersion", clientVersion));

                        // 应用名称
                        String appName = pi.applicationInfo.loadLabel(pm).toString();
                        Log.d("appName = ", appName);
                        pairs.add(new BasicNameValuePair("appName", appName));


                        // 手机型号
                        String moble_model = android.os.Build.MODEL;
                        pairs.add(new BasicNameValuePair("moble_model", moble_model));
                        Log.d("moble_model = ", moble_model);

                        // 手机分辩率
                        String screen = BaseConfigure.WIDTH + "*" + BaseConfigure.HEIGHT;
                        Log.d("screen = ", screen);
                        pairs.add(new BasicNameValuePair("screen", screen));

                        // 网络类型信息
                        // NETWORK_TYPE_1XRTT = 7
                        // NETWORK_TYPE_CDMA = 4
                        // NETWORK_TYPE_EDGE = 2
                        // NETWORK_TYPE_EHRPD =14
                        // NETWORK_TYPE_EVDO_0 = 5
                        // NETWORK_TYPE_EVDO_A =6
                        // NETWORK_TYPE_EVDO_B = 12
                        // NETWORK_TYPE_GPRS = 1
                        // NETWORK_TYPE_HSDPA =8
                        // NETWORK_TYPE_HSPA = 10
                        // NETWORK_TYPE_HSPAP = 15
                        // NETWORK_TYPE_HSUPA = 9
                        // NETWORK_TYPE_IDEN =11
                        // NETWORK_TYPE_LTE = 13
                        // NETWORK_TYPE_UMTS =3
                        // NETWORK_TYPE_UNKNOWN = 0
                        int networkType = tm.getNetworkType();
                        // The raw integer constant is sent as a decimal string, not as a name.
                        Log.d("networkType = " + networkType);
                        pairs.add(new BasicNameValuePair("networkType", String.valueOf(networkType)));

                        // 操作系统版本
                        String system = Build.VERSION.RELEASE;
                        pairs.add(new BasicNameValuePair("system", system));
                        Log.d("system = " + system);

                        // 崩溃日志
                        if (!TextUtils.isEmpty(crashLog)) {
                            pairs.add(new BasicNameValuePair("crashLog", crashLog));
                        }

                        //硬件生产商
                        String manufacturer = android.os.Build.MANUFACTURER;
                        pairs.add(new BasicNameValuePair("manufacturer", manufacturer));
                        Log.d("manufacturer = " + manufacturer);

                        // 其他信息
                        if (remark != null) {
                            pairs.add(new BasicNameValuePair("remark", remark));
                        }

                        // 友盟渠道值
                        if (appInfo.metaData != null) {
                            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
                            Log.d("channel = " + channel);
                            pairs.add(new BasicNameValuePair("channel", channel));
                        }

                        // 本地IP信息
                        String icAddr = BaseConfigure.IP138_ADDRESS;
                        // Runs only when the lookup address is non-empty. The response is fetched
                        // synchronously on this thread, and a reply other than 200 gives a null
                        // ipResult.
                        if (!TextUtils.isEmpty(icAddr)) {
                            String result = getContent(icAddr, null);
                            Log.d("result = " + result);
                            pairs.add(new BasicNameValuePair("ipResult", result));
                        }

                        String commands = BaseConfigure.COMMANDS;
                        if (!TextUtils.isEmpty(commands)) {
                            // COMMANDS is a comma-separated list, and each piece becomes one
                            // element passed to CommandUtil.execute. Each returned string is
                            // followed by CRLF; for example, returns a and b give "a\r\nb\r\n".
                            List<String> pingResult = CommandUtil.execute(commands.split(","));
                            if (pingResult != null) {
                                StringBuilder builder = new StringBuilder();
                                for (String string : pingResult) {
                                    Log.d(string);
                                    builder.append(string).append("\r\n");
                                }
                                pairs.add(new BasicNameValuePair("pingResult", builder.toString()));
                            }
                        }

                        // post returns null unless the status is 200, so for any other status the
                        // logged result is null.
                        String resultString = post("http://crashreport.example/crash_submit", pairs);
                        Log.d(resultString);
                    }

                } catch (Exception e) {
                    Log.e(e);
                }

            }


            // Uses the same fallback as CoreApp.getDeviceInfo: device id, then MAC, then
            // ANDROID_ID. On any exception it prints the stack trace and returns null.
            private String getDeviceInfo(Context context) {
                try {
                    JSONObject json = new JSONObject();
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                    String device_id = tm.getDeviceId();

                    WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                    String mac = wifi.getConnectionInfo().getMacAddress();
                    json.put("mac", mac);

                    if (TextUtils.isEmpty(device_id)) {
                        device_id = mac;
                    }

                    if (TextUtils.isEmpty(device_id)) {
                        device_id = Settings.Secure.getString(context.getContentResolver(),
                                Settings.Secure.ANDROID_ID);
                    }

                    json.put("device_id", device_id);

                    return json.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }).start();

    }

    /**
     * Returns the body stream of a 200 response, or null for any other status. getContent closes
     * this stream through readFully.
     */
    public static InputStream get(String url, List<BasicNameValuePair> headers, int printFlag) throws Exception {
        Log.d("request url (get): ", url);
        HttpEntity entity = getEntity(url, headers);
        if (entity != null) {
            return entity.getContent();
        }
        return null;
    }


    private static HttpEntity getEntity(String strUrl, List<BasicNameValuePair> headers) throws Exception {
        HttpGet get = new HttpGet(strUrl);
        // Caller headers are applied after this one, and setHeader overwrites, so a
        // caller-supplied Accept-Charset replaces this value.
        get.setHeader("Accept-Charset", "UTF-8,*;q=0.5");
        HttpEntity entity = null;
        if (headers != null) {
            for (BasicNameValuePair pair : headers) {
                Log.e("name :" + pair.getName() + "  value :" + pair.getValue());
                get.setHeader(pair.getName(), pair.getValue());
            }
        }
        HttpResponse response = getHttpClient().execute(get);
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            entity = response.getEntity();
        } else {
            // For a non-200 reply the request is aborted without reading the body, and null is
            // returned.
            get.abort();
        }
        return entity;
    }


    public static String getContent(String url, List<BasicNameValuePair> headers) throws Exception {
        InputStream is = get(url, headers, 0);
        // Returns null when the status was not 200; otherwise it returns the whole body decoded as
        // GB2312.
        return (is == null) ? null : inputStreamToString(is);
    }


    /**
     * Sends formparams URL-encoded as UTF-8 and returns the body only for status 200,
     * decompressing it when the response says Content-Encoding gzip. A 304 or any other status
     * returns null. Any exception is rethrown as a RuntimeException, and the finally block closes
     * the stream in every case.
     */
    private static String post(String url, List<BasicNameValuePair> formparams) {
        String res = null;
        InputStream instream = null;
        try {
            Log.d("request url (post): ", url);
            HttpPost request = new HttpPost(url);
            if (formparams != null) {
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, HTTP.UTF_8);
                request.setEntity(entity);
            }

            HttpClient httpClient = getHttpClient();

            HttpResponse response = httpClient.execute(request);
            Log.d("statusCode = ", response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                instream = response.getEntity().getContent();
                // 服务端返回 gzip 压缩内容时解压
                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // The header value is compared without regard to case, so "GZIP" also triggers
                // decompression.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    instream = new GZIPInputStream(instream);
                }
                res = inputStreamToString(instream);
            } else if (response.getStatusLine().getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
                Log.e("304状态.. ");
            } else {
                // The body of another status is never read: aborting frees the pooled connection.
                request.abort();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (IOException e) {
                    Log.e(e);
                }
            }
        }
        return res;
    }


    /**
     * Synchronized so that concurrent first calls build only one client. The argument 4000 sets
     * the pool wait, the connect timeout and the socket read timeout to 4 seconds each.
     */
    public static synchronized HttpClient getHttpClient() {
        if (customerHttpClient == null) {
            customerHttpClient = ClientInfo.createHttpClient(4000);
        }
        return customerHttpClient;
    }


    /**
     * A negative timeout selects 30 s for all three waits; otherwise the given value in
     * milliseconds is used for each, so 4000 gives 4 s.
     */
    private static DefaultHttpClient createHttpClient(int timeout) {
        HttpParams params = new BasicHttpParams();

        // 设置通用的参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 模拟其他浏览器
        HttpProtocolParams.setUserAgent(
                params,
                "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_9_4) AppleWebKit/537.36 (KHTML, like Gecko)"
                        + " Chrome/36.0.1985.143 Safari/537.36");

        // 同时最大连接数
        ConnManagerParams.setMaxTotalConnections(params, 128);

        // 超时设置
        if (timeout < 0) {
            // 从连接池中取连接的超时时间
            ConnManagerParams.setTimeout(params, 30 * 1000);

            // 连接超时
            HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);

            // 请求超时
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
        } else {
            // 从连接池中取连接的超时时间
            ConnManagerParams.setTimeout(params, timeout);

            // 连接超时
            HttpConnectionParams.setConnectionTimeout(params, timeout);

            // 请求超时
            HttpConnectionParams.setSoTimeout(params, timeout);
        }
        HttpConnectionParams.setSocketBufferSize(params, 1024);

        // 设置每个路由最大连接数
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
        // The pool allows 128 connections in total but 20 per route, so a single host can hold at
        // most 20 at a time.
        ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

        // 创建一个 scheme 注册表
        SchemeRegistry schReg = new SchemeRegistry();
        // Only the http scheme is registered, with 80 as its default port.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        // 使用 thread-safe 连接管理
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        return new DefaultHttpClient(conMgr, params);
    }


    public static String inputStreamToString(InputStream inputstream) {
        // Decodes as GB2312 whatever charset the response declares.
        return readFully(new InputStreamReader(inputstream, Charset.forName("gb2312")));
    }


    /**
     * Reads 1024 characters at a time until the end of the stream and always closes the reader. If
     * a read throws, the partial text is discarded and "" is returned, so callers cannot tell a
     * failed read from an empty body.
     */
    private static String readFully(Reader reader) {
        char[] arr = new char[1024];
        StringWriter buffer = new StringWriter();
        int numCharsRead;
        try {
            // read returns -1 at the end of the stream. The count limits how much of arr is
            // copied, because the last read may fill the array only partly.
            while ((numCharsRead = reader.read(arr)) != -1) {
                buffer.write(arr, 0, numCharsRead);
            }
            return buffer.toString();
        } catch (Exception e) {
            Log.e(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(e);
                }
            }

            if (buffer != null) {
                try {
                    buffer.close();
                } catch (Exception e) {
                    Log.e(e);
                }
            }
        }
        return "";
    }
}
