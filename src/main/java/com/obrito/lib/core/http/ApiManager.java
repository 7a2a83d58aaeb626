/*
 * Builds POST requests from annotated interface methods and runs file downloads, all through one
 * shared OkHttp client. getApi returns a dynamic proxy whose every interface call goes through
 * buildCall, which turns the method's annotations and arguments into a URL and body and wraps them
 * in a Call that sends nothing until its request method runs. The base URL is read when a call is
 * built, but the header map is read by the interceptor when the request is sent. downloadFile
 * bypasses the proxy and reports to an ApiCallback on the main thread.
 */
package com.obrito.lib.core.http;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;
import com.obrito.lib.core.http.callback.ApiCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one HTTP client. {@link #getApi} turns an interface annotated with {@link POST},
 * {@link Multipart}, {@link Host} and {@link Param} into requests; the headers of
 * {@link #addHeader} go on every request.
 */
public class ApiManager {

    /**
     * Created when the class loads; ready hands out this one instance, so every API and every
     * download shares the headers, base URL and client below.
     */
    private static final ApiManager INSTANCE = new ApiManager();

    /**
     * ConcurrentHashMap lets addHeader run on any thread while the interceptor iterates on
     * OkHttp's threads; it also rejects null values, which is why addHeader turns a null into a
     * removal.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    private volatile String baseUrl = "";
    /**
     * Connecting may take up to 15 seconds and each read up to 30 before the call fails.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        // header replaces a same-named header already on the request, so the
                        // shared map wins; a header added after a Call was built still goes with
                        // it.
                        builder.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(builder.build());
                }
            })
            .build();

    private ApiManager() {
    }

    public static ApiManager ready() {
        return INSTANCE;
    }

    /** A header sent with every later request (a null value removes it). */
    public void addHeader(String name, String value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    /** The URL that the @POST path follows for API methods without a @Host argument. */
    public void setBaseUrl(String baseUrl) {
        // Storing "" for null keeps the concatenation in buildCall from producing "null" plus the
        // path.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // Object methods have no @POST and would throw in buildCall, so they are
                        // answered here: equals by identity, hashCode by identity hash, and
                        // toString as the interface name plus "@ApiManager".
                        if (method.getDeclaringClass() == Object.class) {
                            switch (method.getName()) {
                                case "equals":
                                    return proxy == args[0];
                                case "hashCode":
                                    return System.identityHashCode(proxy);
                                default:
                                    return api.getName() + "@ApiManager";
                            }
                        }
                        return buildCall(method, args);
                    }
                });
    }

    private Call<Object> buildCall(Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        // A method without @POST fails only when it is called, not when getApi makes the proxy.
        if (post == null) {
            throw new IllegalStateException(method.getName() + " has no @POST");
        }
        boolean multipart = method.isAnnotationPresent(Multipart.class);
        MultipartBody.Builder parts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        FormBody.Builder form = new FormBody.Builder();
        String host = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Host) {
                    // If several arguments carry @Host the last one wins; a null one becomes the
                    // text "null" and does not fall back to the base URL.
                    host = String.valueOf(args[i]);
                } else if (annotation instanceof Param && args[i] != null) {
                    String name = ((Param) annotation).value();
                    if (!multipart) {
                        // Without @Multipart every value, a File too, is sent as its
                        // String.valueOf text.
                        form.add(name, String.valueOf(args[i]));
                    } else if (args[i] instanceof File) {
                        File file = (File) args[i];
                        parts.addFormDataPart(name, file.getName(), RequestBody.create(mediaType(file), file));
                    } else {
                        parts.addFormDataPart(name, String.valueOf(args[i]));
                    }
                }
            }
        }
        // The path is appended as it stands, with no slash added: host "h" and path "/a" give
        // "h/a". OkHttp's url() rejects a result without an http or https scheme.
        String url = (host != null ? host : baseUrl) + post.value();
        // A @Multipart method with no non-null @Param has no parts, and OkHttp's multipart builder
        // refuses to build an empty body.
        RequestBody body = multipart ? parts.build() : form.build();
        Type returnType = method.getGenericReturnType();
        // Call<User> as the return type gives User, which Call uses to parse the JSON reply; a raw
        // return type gives Object.
        Type resultType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        return new Call<>(client, new Request.Builder().url(url).post(body).build(), resultType);
    }

    private static MediaType mediaType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // The type is guessed from the file name's extension; an unknown extension is sent as
        // application/octet-stream.
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    /**
     * GETs the URL into the file at path. With override false a file already at the path is
     * taken as it is; the body is written to a side file and moved into place when complete.
     */
    public void downloadFile(String url, final String path, boolean override, final ApiCallback<File> callback) {
        final File target = new File(path);
        // This Call only carries the GET request and is handed to the callback as its handle; its
        // request method is never used here.
        final Call<File> call = new Call<>(client, new Request.Builder().url(url).get().build(), File.class);
        // Only a regular file counts as already there; the cached result is still posted to the
        // main thread, so onSuccess never runs inside this method and always reports 200.
        if (!override && target.isFile()) {
            CRHAppCore.runUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(call, new HttpResponse<>(200, target));
                }
            });
            return;
        }
        client.newCall(call.getRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call c, IOException e) {
                failed(e);
            }

            @Override
            public void onResponse(okhttp3.Call c, Response response) {
                // The try closes the body on every path, including the early failure return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        failed(new IOException("HTTP " + response.code() + " " + response.message()));
                        return;
                    }
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    // The side file sits in the target's own folder, so the rename moves it within
                    // one file system. The target's name must be at least three characters long,
                    // because createTempFile rejects shorter prefixes.
                    File part = File.createTempFile(target.getName(), ".part", parent);
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The body goes to the target path only once it has been fully written, so the
                    // path never holds a partial download.
                    if (!part.renameTo(target)) {
                        throw new IOException("can't move " + part + " to " + target);
                    }
                    final int code = response.code();
                    CRHAppCore.runUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(call, new HttpResponse<>(code, target));
                        }
                    });
                } catch (IOException e) {
                    failed(e);
                }
            }

            // Network errors, non-2xx replies and write errors all end here and reach onFailure on
            // the main thread.
            private void failed(final Throwable t) {
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, t);
                    }
                });
            }
        });
    }
}
