/*
 * Caches instruction-manual entries per device id and refreshes them over HTTP. Results come back
 * both at once from the cache and later through a FetchCallback. checkAndFetchInstructions returns
 * what is already cached, and marks missing or expired entries as fetching before
 * fetchInstructions sends one request per device. Each non-cancelled response, success or failure,
 * writes its entry into the shared map and counts down a per-batch counter; the last one to finish
 * delivers the whole batch to the callback. getSwitch combines a global configuration flag with
 * this instance's switch.
 */
package com.ralnoto.bjjl.sdk.manager;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralnoto.bjjl.entities.InstructionInfo;
import com.ralnoto.bjjl.entities.network.InstructionRequestParams;
import com.ralnoto.bjjl.json.InstructionJsonParse;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.bjjl.utils.OkHttpUtil;
import com.ralnoto.sdk.GlobalConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class InstructionManager {
    private final String TAG = "InstructionManager";
    /**
     * volatile so that the null check outside the inner lock sees a fully published instance.
     */
    private static volatile InstructionManager INSTANCE;
    //pId mId缓存
    private final ConcurrentHashMap<String, InstructionInfo> instructionMap = new ConcurrentHashMap<>();
    //开关
    private volatile boolean serveSwitch = false;

    /**
     * The method itself is synchronized, so the nested check, lock and check runs while the class
     * lock is already held.
     */
    public static synchronized InstructionManager getInstance() {
        if (INSTANCE == null) {
            synchronized (InstructionManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new InstructionManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 开关按场景需求，判断哪几个界面支持
     *
     * @param serveSwitch
     */
    public void setServeSwitch(boolean serveSwitch) {
        this.serveSwitch = serveSwitch;
    }

    public boolean getSwitch() {
        // True only when GlobalConfiguration.sIsSupportInstruction and the instance switch are
        // both set.
        return GlobalConfiguration.sIsSupportInstruction && serveSwitch;
    }

    /**
     * 获取说明书地址
     *
     * @param context
     * @param callback
     * @param params
     * @return
     */
    public String getInstructionUrl(Context context, FetchCallback callback, InstructionRequestParams params) {
        // Uses only the cached entry. On the first call for a device nothing is cached yet, so it
        // returns null, and the fetch it starts fills the cache for a later call. An entry
        // recorded after a failed fetch has a null url and also yields null.
        LogUtil.d(TAG, "getInstructionUrl() called with: context = [" + context + "], params = [" + params + "]");
        InstructionInfo info = checkAndFetchInstruction(context, callback, params);
        if (info == null) {
            return null;
        }
        String url = info.getUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return OkHttpUtil.getInstructionUrl(context, info.getMid(), info.getTitle(), info.getUrl());
    }

    /**
     * 检查缓存，刷新缓存
     *
     * @param context
     * @param callback
     * @param param
     * @return
     */
    public InstructionInfo checkAndFetchInstruction(Context context, FetchCallback callback, InstructionRequestParams param) {
        LogUtil.d(TAG, "checkAndFetchInstruction() called with: context = [" + context + "], param = [" + param + "]");
        List<InstructionInfo> instructions = checkAndFetchInstructions(context, callback, param);
        // Only the first params value is passed, so the list holds at most that device's cached
        // entry.
        if (instructions.isEmpty()) {
            return null;
        }
        return instructions.get(0);
    }

    /**
     * 检查缓存，刷新缓存
     *
     * @param context
     * @param callback
     * @param params
     * @return
     */
    public List<InstructionInfo> checkAndFetchInstructions(Context context, FetchCallback callback, InstructionRequestParams... params) {
        LogUtil.d(TAG, "checkAndFetchInstructions() called with: context = [" + context + "], params = [" + Arrays.toString(params) + "]");
        List<InstructionRequestParams> fetchList = new ArrayList<>();
        List<InstructionInfo> list = new ArrayList<>();
        // A duplicate dev_id in one call is handled by the first occurrence: that one stores a
        // fetching entry, the second finds that entry in the map, adds it to the result list, and
        // does not request again.
        for (InstructionRequestParams param : params) {
            InstructionInfo exist = instructionMap.get(param.getDev_id());
            LogUtil.i(TAG, "checkAndFetchInstructions did=" + param.getDev_id() + ",exist=" + exist);
            if (exist != null) {
                list.add(exist);
            } else {
                // A new entry is only put into the map and fetched if it reports itself expired;
                // it is never added to the returned list.
                exist = new InstructionInfo(param.getDev_id(), param.getModel_id(), param.getSp_id());
            }
            //超时且未获取
            if (exist.isExpired() && !exist.isFetching()) {
                exist.setFetching(true);
                // Stored before the request starts, so that setResult updates this same object and
                // concurrent callers see fetching as true and do not send a second request.
                instructionMap.put(param.getDev_id(), exist);
                fetchList.add(param);
            }
        }
        if (!fetchList.isEmpty()) {
            fetchInstructions(context, callback, fetchList.toArray(new InstructionRequestParams[0]));
        }
        // Holds cached entries only, including expired ones being refreshed; fresh data arrives
        // only through the callback.
        return list;
    }

    /**
     * 获取说明书缓存信息
     *
     * @param context
     * @param callback
     * @param params
     */
    private void fetchInstructions(Context context, FetchCallback callback, InstructionRequestParams... params) {
        LogUtil.d(TAG, "fetchInstructions() called with: context = [" + context + "], params = [" + Arrays.toString(params) + "]");
        // This branch is reached only by a direct call with no params, and it reports an array
        // holding one null.
        if (params.length == 0) {
            if (callback != null) {
                callback.onResult(new InstructionInfo[]{null});
            }
            return;
        }
        // Counts outstanding requests; the callback fires when it reaches zero.
        AtomicInteger ai = new AtomicInteger(params.length);
        // Synchronized because OkHttp callbacks can add to the list from different threads.
        List<InstructionInfo> resultList = Collections.synchronizedList(new ArrayList<>());
        for (InstructionRequestParams param : params) {
            OkHttpUtil.getInstruction(context, param.getDev_id(), param.getModel_id(), param.getSp_id(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d(TAG, "fetchInstructions onFailure() called with: call = [" + call + "], e = [" + e + "]");
                    // A cancelled call returns before setResult, so the counter stays above zero
                    // and the callback does not fire for this batch.
                    if (call.isCanceled()) {
                        return;
                    }
                    // A failed request still records mid 0 with a null title and url, plus a new
                    // fetch time.
                    setResult(0, null, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    LogUtil.d(TAG, "fetchInstructions onResponse() called with: call = [" + call + "], response = [" + response + "]");
                    if (call.isCanceled()) {
                        return;
                    }
                    int mId = 0;
                    String mName = null;
                    String mUrl = null;
                    try {
                        if (response.isSuccessful()) {
                            String body = null;
                            if (response.body() != null) {
                                body = response.body().string();
                            }
                            LogUtil.d(TAG, "fetchInstructions onResponse: body=" + body);
                            if (!TextUtils.isEmpty(body)) {
                                InstructionJsonParse instruction = new Gson().fromJson(body, InstructionJsonParse.class);
                                LogUtil.d(TAG, "fetchInstructions onResponse: instruction=" + instruction);
                                // Fields are taken only when code is 0 and data is present;
                                // otherwise the zero and null defaults are recorded.
                                if (instruction.getCode() == 0 && instruction.getData() != null) {
                                    mId = instruction.getData().getM_id();
                                    mName = instruction.getData().getManual_name();
                                    mUrl = instruction.getData().getManual_url();
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.e(TAG, "fetchInstructions onResponse: e=" + ex);
                    } finally {
                        // The finally block closes the body and calls setResult even after a parse
                        // exception, so every non-cancelled response counts down once.
                        if (response.body() != null) {
                            response.body().close();
                        }
                        setResult(mId, mName, mUrl);
                    }
                }

                private void setResult(int mId, String mTitle, String mUrl) {
                    // Uses the param captured for this request. If the entry is no longer in the
                    // map, a new one is built from param.
                    InstructionInfo info = instructionMap.get(param.getDev_id());
                    if (info == null) {
                        info = new InstructionInfo(param.getDev_id(), param.getModel_id(), param.getSp_id());
                    }
                    info.setFetching(false);
                    // uptimeMillis does not advance during deep sleep, so any expiry check against
                    // this time has to use the same clock.
                    info.setFetchTime(SystemClock.uptimeMillis());
                    info.setMid(mId);
                    info.setTitle(mTitle);
                    info.setUrl(mUrl);
                    instructionMap.put(info.getDid(), info);
                    resultList.add(info);
                    // Only the last response to finish, in any order, sends the full resultList;
                    // with a null callback the entries are still cached.
                    if (ai.decrementAndGet() == 0) {
                        if (callback != null) {
                            callback.onResult(resultList.toArray(new InstructionInfo[0]));
                        }
                    }
                }
            });
        }
    }

    /**
     * onResult receives one entry per non-cancelled request in the batch, in completion order.
     */
    public interface FetchCallback {
        void onResult(InstructionInfo... infos);
    }
}
