/*
 * Builds download requests for alarm recordings and cloud recordings, wraps them in a DownloadTask
 * and admits them through one shared, synchronized list. While fewer than three tasks are listed,
 * a new task is listed and started at once on a cached thread pool. Otherwise it is marked PENDING
 * and waits. When a task finishes, or a running or failed one is deleted or cancelled,
 * promoteSyncTask starts the first pending one. Every method that reads or changes queueTaskList
 * is synchronized on the singleton, so admission, removal and promotion never interleave.
 */
package com.ralnoto.bjjl.utils.httpDownload;

import android.text.TextUtils;
import android.util.Base64;

import com.ralnoto.bjjl.entities.UCloudRecFileInfo;
import com.ralnoto.bjjl.json.UCloudRecFileJsonParse;
import com.ralnoto.bjjl.utils.GlobalDefines;
import com.ralnoto.bjjl.utils.LogUtil;
import com.ralnoto.sdk.defines.Protocol;
import com.ralnoto.sdk.objects.ObjectAlarmMessage;
import com.ralnoto.sdk.tools.DatetimeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpDownloader {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created lazily by the first getInstance call, and then shared by all callers.
     */
    private static HttpDownloader instance;
    private ExecutorService executorService;
    /**
     * Holds running, pending and failed tasks; finished removes only FINISHED ones. A FAILED task
     * therefore keeps taking one of the DOWNLOAD_MAX slots until deleteTask, cancel or cancelAll
     * removes it.
     */
    private List<DownloadTask> queueTaskList = Collections.synchronizedList(new ArrayList<>());
    private boolean taskAbort;     //任务是否禁用
    /**
     * enqueue starts a task only while the list holds fewer than this many entries, whatever their
     * state.
     */
    private static final int DOWNLOAD_MAX = 3;//最大任务数量

    public static HttpDownloader getInstance() {
        if (instance == null) {
            synchronized (HttpDownloader.class) {
                if (instance == null) {
                    instance = new HttpDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * Non-negative codes mean the task was accepted: 0 started now, 1 queued as pending. Negative
     * codes mean nothing was enqueued.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_WAITING = 1;
    public static final int RESULT_PARAM_ERROR = -1;
    public static final int RESULT_EXCEPTION = -2;
    public static final int RESULT_FILE_EXIST = -3;
    public static final int RESULT_TASK_EXIST = -4;
    public static final int RESULT_NO_SD_CARD = -5;

    /**
     * 日志输出前隐藏 access_token
     */
    private static String maskAccessToken(String text) {
        // Returns the text unchanged when it is null or no token is set. Otherwise every
        // occurrence of the token becomes "***", so a JSON body like {"access_token":"abc"} logs
        // as {"access_token":"***"}.
        if (text == null || TextUtils.isEmpty(GlobalDefines.sAccessToken)) {
            return text;
        }
        return text.replace(GlobalDefines.sAccessToken, "***");
    }

    /**
     * Rejects bad input, a missing storage path or an already existing file before building
     * anything. It then builds a signed JSON body and enqueues a single-entry task. Unlike the
     * cloud variants, it passes true and the JSON object instead of a Base64-encoded URL.
     */
    public int downloadAlarmRecordFile(String url, ObjectAlarmMessage objectAlarmMessage, int panoCenterX, int panoCenterY,
                                       int panoRadius, int windowHeight, int windowWidth, IHttpDownloadCallback httpDownloadCallback) {
        if (TextUtils.isEmpty(url) || objectAlarmMessage == null || httpDownloadCallback == null) {
            return RESULT_PARAM_ERROR;
        }

        final String videoFilePath = GlobalDefines.getVideoFilePath();
        if (videoFilePath == null) {
            return RESULT_NO_SD_CARD;
        }
        final boolean isMirror = Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(objectAlarmMessage.getVsPos());
        // Name pattern is <devID>_yyyyMMdd_HHmmss.mp4, formatted in the default time zone. For
        // four-eye splicing, _chn<vsId> is added before the extension, so each stream of the same
        // moment gets its own file.
        final String fileName = String.valueOf(objectAlarmMessage.getnDevID()) + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
                .format(new Date(objectAlarmMessage.getlVideoTimestamp()))
                + ((isMirror) ? ("_chn" + objectAlarmMessage.getVsId()) : "")
                + ".mp4";
        File file = new File(videoFilePath, fileName);
        if (file.exists()) {
            return RESULT_FILE_EXIST;
        }
        // Both values are treated as milliseconds and the difference becomes whole seconds by
        // integer division. For example, videoID 1,000,000 and timestamp 1,045,900 give offset 45.
        long offset = (objectAlarmMessage.getlVideoTimestamp() - objectAlarmMessage.getlVideoID()) / 1000;
        // Sign input lists the same fields as the JSON body, with keys in alphabetical order. Its
        // SHA-1 becomes "sign". stream_idx is added to the body but is not part of this string.
        String strMD5 = "access_token=" + GlobalDefines.sAccessToken
                + "&channel=" + objectAlarmMessage.getnChannel()
                + "&device_id=" + objectAlarmMessage.getnDevID()
                + "&from_time=" + (objectAlarmMessage.getlVideoID() / 1000)
                + "&offset=" + offset
                + "&user_id=" + objectAlarmMessage.getUserId();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("access_token", GlobalDefines.sAccessToken);
            jsonObject.put("user_id", objectAlarmMessage.getUserId());
            jsonObject.put("device_id", objectAlarmMessage.getnDevID());
            jsonObject.put("channel", objectAlarmMessage.getnChannel());
            jsonObject.put("from_time", objectAlarmMessage.getlVideoID() / 1000);
            jsonObject.put("offset", offset);
            jsonObject.put("sign", GlobalDefines.sha1(strMD5));
            if (isMirror) {
                jsonObject.put("stream_idx", objectAlarmMessage.getVsId());
            }
        } catch (Exception e) {
            // Any failure while filling the JSON aborts the call with no task created.
            return RESULT_EXCEPTION;
        }
        LogUtil.i(TAG, "downloadAlarmRecordFile: jsonObject = " + maskAccessToken(jsonObject.toString()));
        LogUtil.i(TAG, "downloadAlarmRecordFile: url = " + url);
        LogUtil.i(TAG, "downloadAlarmRecordFile: filePath = " + videoFilePath);
        LogUtil.i(TAG, "downloadAlarmRecordFile: fileName = " + fileName);

        // The 0 and 3 sit in the slots where the cloud variants pass the record id and the record
        // type.
        DownloadTaskParam downloadTaskParam = new DownloadTaskParam(url, true, jsonObject, videoFilePath, fileName,
                0, 3, objectAlarmMessage.getnCamType(), panoCenterX, panoCenterY, panoRadius,
                windowHeight, windowWidth, objectAlarmMessage.getlVideoTimestamp());
        DownloadTask downloadTask = new DownloadTask(Collections.singletonList(
                downloadTaskParam), httpDownloadCallback);
        return enqueue(downloadTask);
    }

    /**
     * Encodes the JSON request into the URL itself: the URL becomes url plus Base64 of the JSON.
     * The file name is device id plus the server's file name, unchanged.
     */
    public int downloadUCloudRecordFile(String url, UCloudRecFileInfo alarmMessage, int windowHeight,
                                        int windowWidth, IHttpDownloadCallback httpDownloadCallback) {
        if (TextUtils.isEmpty(url) || alarmMessage == null || httpDownloadCallback == null) {
            return RESULT_PARAM_ERROR;
        }
        UCloudRecFileJsonParse.DataBean dataBean = alarmMessage.getDataBean();
        if (dataBean == null) {
            return RESULT_PARAM_ERROR;
        }

        final String videoFilePath = GlobalDefines.getVideoFilePath();
        if (videoFilePath == null) {
            return RESULT_NO_SD_CARD;
        }
        // No extension is added here, so the server-supplied file name must already carry one.
        final String fileName = dataBean.getDevice_id() + "_" + dataBean.getFile_name();
        File file = new File(videoFilePath, fileName);
        if (file.exists()) {
            return RESULT_FILE_EXIST;
        }
        JSONObject jsonObject = new JSONObject();
        String requestUrl;
        try {
            jsonObject.put("access_token", GlobalDefines.sAccessToken);
            jsonObject.put("user_id", dataBean.getUser_id());
            jsonObject.put("device_id", String.valueOf(dataBean.getDevice_id()));
            jsonObject.put("channel", dataBean.getChannel());
            jsonObject.put("date", dataBean.getDate());
            jsonObject.put("time", dataBean.getTime());
            jsonObject.put("rand_num", dataBean.getRand_num());

            // NO_WRAP keeps line breaks out of the encoded text, which is appended straight onto
            // the URL.
            requestUrl = url + Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
        } catch (Exception e) {
            return RESULT_EXCEPTION;
        }
        LogUtil.i(TAG, "downloadUCloudRecordFile: jsonRequest = " + maskAccessToken(jsonObject.toString()));
        LogUtil.i(TAG, "downloadUCloudRecordFile: url = " + url);
        LogUtil.i(TAG, "downloadUCloudRecordFile: filePath = " + videoFilePath);
        LogUtil.i(TAG, "downloadUCloudRecordFile: fileName = " + fileName);

        DownloadTaskParam downloadTaskParam = new DownloadTaskParam(requestUrl, false, null, videoFilePath, fileName,
                dataBean.getId(), dataBean.getRec_type(), dataBean.getCam_type(), dataBean.getPano_center_x(),
                dataBean.getPano_center_y(), dataBean.getPano_radius(), windowHeight, windowWidth,
                DatetimeUtils.dateToTimestamp(dataBean.getDate(), dataBean.getTime()));
        DownloadTask downloadTask = new DownloadTask(Collections.singletonList(downloadTaskParam), httpDownloadCallback);
        return enqueue(downloadTask);
    }

    /**
     * Builds one task holding one entry per file name, paired by index with vsIdList. Both lists
     * must be the same non-empty size. The caller supplies the directory, and no existing-file
     * check is made here.
     */
    public int downloadUCloudRecordFile2(String url, UCloudRecFileInfo alarmMessage, int panoWidth, int panoHeight,
                                         String videoFilePath, List<String> fileNames, List<Integer> vsIdList,
                                         IHttpDownloadCallback httpDownloadCallback) {
        if (TextUtils.isEmpty(url) || alarmMessage == null || TextUtils.isEmpty(videoFilePath) || fileNames == null
                || vsIdList == null || fileNames.isEmpty() || fileNames.size() != vsIdList.size() || httpDownloadCallback == null) {
            return RESULT_PARAM_ERROR;
        }
        UCloudRecFileJsonParse.DataBean dataBean = alarmMessage.getDataBean();
        if (dataBean == null) {
            return RESULT_PARAM_ERROR;
        }
        // Only in four-eye splicing mode does each entry get its own stream_idx from vsIdList.
        // Otherwise every entry sends an identical request.
        boolean isMirror = Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(panoHeight)
                || Protocol.IS_VIDEO_SPLICING_FOUR_EYE_IOT(panoWidth);//四目拼接时按码流分别请求
        List<DownloadTaskParam> downloadTaskParamList = new ArrayList<>();
        for (int i = 0; i < fileNames.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            String requestUrl;
            try {
                jsonObject.put("access_token", GlobalDefines.sAccessToken);
                jsonObject.put("user_id", dataBean.getUser_id());
                jsonObject.put("device_id", String.valueOf(dataBean.getDevice_id()));
                jsonObject.put("channel", dataBean.getChannel());
                jsonObject.put("date", dataBean.getDate());
                jsonObject.put("time", dataBean.getTime());
                jsonObject.put("rand_num", dataBean.getRand_num());

                if (isMirror) {
                    jsonObject.put("stream_idx", vsIdList.get(i));
                }

                requestUrl = url + Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP);
            } catch (Exception e) {
                // A failure on any entry abandons the whole call, and none of the entries already
                // built are enqueued.
                return RESULT_EXCEPTION;
            }
            LogUtil.i(TAG, "downloadUCloudRecordFile2: vs = " + String.valueOf(vsIdList.get(i)) + " jsonRequest = " + maskAccessToken(jsonObject.toString()));
            LogUtil.i(TAG, "downloadUCloudRecordFile2: vs = " + String.valueOf(vsIdList.get(i)) + " url = " + url);
            LogUtil.i(TAG, "downloadUCloudRecordFile2: vs = " + String.valueOf(vsIdList.get(i)) + " filePath = " + videoFilePath);
            LogUtil.i(TAG, "downloadUCloudRecordFile2: vs = " + String.valueOf(vsIdList.get(i)) + " fileName = " + fileNames.get(i));

            DownloadTaskParam downloadTaskParam = new DownloadTaskParam(requestUrl, false, null, videoFilePath, fileNames.get(i),
                    dataBean.getId(), dataBean.getRec_type(), dataBean.getCam_type(), dataBean.getPano_center_x(),
                    dataBean.getPano_center_y(), dataBean.getPano_radius(), panoWidth, panoHeight,
                    DatetimeUtils.dateToTimestamp(dataBean.getDate(), dataBean.getTime()));
            downloadTaskParamList.add(downloadTaskParam);
        }
        DownloadTask downloadTask = new DownloadTask(downloadTaskParamList, httpDownloadCallback);
        return enqueue(downloadTask);
    }

    public void setTaskAbort(boolean taskAbort) {
        this.taskAbort = taskAbort;
    }

    public synchronized boolean isDownloading() {
        // True also when the only listed tasks are pending or failed.
        return queueTaskList.size() > 0;
    }

    /**
     * Duplicates are detected with contains, which uses DownloadTask equality. Example: with two
     * tasks listed, a third is added and started (0). With three listed, the next one is marked
     * PENDING and queued (1).
     */
    public synchronized int enqueue(DownloadTask downloadTask) {
        LogUtil.i(TAG, "enqueue() -> task=" + downloadTask.toString());
        LogUtil.i(TAG, "enqueue() -> size=" + queueTaskList.size());
        if (queueTaskList.contains(downloadTask)) {
            //任务存在
            return RESULT_TASK_EXIST;
        } else if (queueTaskList.size() < DOWNLOAD_MAX) {
            queueTaskList.add(downloadTask);
            // The pool hands each submitted task straight to an idle or new thread, so this starts
            // immediately.
            getExecutorService().execute(downloadTask);
            return RESULT_SUCCESS;
        } else {
            downloadTask.setState(DownloadTask.STATE.PENDING);
            queueTaskList.add(downloadTask);
            return RESULT_WAITING;
        }
    }

    public synchronized void finished(DownloadTask downloadTask) {
        // Removes only a task whose state is FINISHED. It promotes only when the remove really
        // happened, so a repeated call for the same task does not start a second pending task.
        if (downloadTask != null && downloadTask.getState() == DownloadTask.STATE.FINISHED) {
            if (queueTaskList.remove(downloadTask)) {
                promoteSyncTask();
            }
        }
    }

    /**
     * @param downloadTask 任务
     */
    public synchronized void deleteTask(DownloadTask downloadTask, boolean bDeleteFiles) {
        // A finished task is already out of the list, so only unfinished ones are removed, and a
        // running or failed one passes its slot on. Files are deleted only when asked.
        if (downloadTask != null) {
            //未下载完成
            if (downloadTask.getState() != DownloadTask.STATE.FINISHED) {
                // Only running or failed tasks pass their slot on. Removing a pending task frees a
                // slot but starts nothing.
                queueTaskList.remove(downloadTask);
                //正在下载，取消下载
                if (downloadTask.getState() == DownloadTask.STATE.LOADING) {
                    downloadTask.cancel();
                    promoteSyncTask();
                } else if (downloadTask.getState() == DownloadTask.STATE.FAILED) {
                    promoteSyncTask();
                }
            }
            // Files are deleted for any state, including finished tasks, when bDeleteFiles is set.
            if (bDeleteFiles && downloadTask.getDownloadFileList() != null) {
                for (int i = 0; i < downloadTask.getDownloadFileList().size(); i++) {
                    // A failed delete is tried once more, and the second result is ignored.
                    if (! downloadTask.getDownloadFileList().get(i).delete()) {
                        downloadTask.getDownloadFileList().get(i).delete();//重试一次以防删不掉文件
                    }
                }
            }
        }
    }

    /**
     * Re-submits every FAILED task still in the list, each on its own pool thread. Their slots are
     * already counted, so no limit check is made here.
     */
    public synchronized void promoteSyncFailedTask() {
        if (queueTaskList.size() > 0) {
            for (DownloadTask downloadTask : queueTaskList) {
                if (downloadTask.getState() == DownloadTask.STATE.FAILED) {
                    getExecutorService().execute(downloadTask);
                }
            }
        }
    }
    /*
      开始等待的任务
     */
    public synchronized void promoteSyncTask() {
        // Starts at most one task per call: the first PENDING one in list order. For example,
        // [LOADING, PENDING A, PENDING B] starts A and leaves B waiting.
        for (DownloadTask downloadTask : queueTaskList) {
            if (downloadTask.getState() == DownloadTask.STATE.PENDING) {
                getExecutorService().execute(downloadTask);
                break;
            }
        }
    }
    /**
     * 任务全部取消
     */
    public synchronized void cancelAll() {
        // Running tasks get cancelAll and all others get only a cancel callback. Each task is then
        // removed and its files deleted. Nothing is promoted, because the list ends empty.
        Iterator<DownloadTask> iterator = queueTaskList.iterator();
        while (iterator.hasNext()) {
            DownloadTask downloadTask = iterator.next();
            if (downloadTask.getState() == DownloadTask.STATE.LOADING) {
                downloadTask.cancelAll();
            } else {
                downloadTask.sendCancelCallback();
            }
            // Removal goes through the iterator so the list can be changed during the loop without
            // a ConcurrentModificationException.
            iterator.remove();
            if (downloadTask.getDownloadFileList() != null) {
                for (int i = 0; i < downloadTask.getDownloadFileList().size(); i++) {
                    if (! downloadTask.getDownloadFileList().get(i).delete()) {
                        downloadTask.getDownloadFileList().get(i).delete();//重试一次以防删不掉文件
                    }
                }
            }
        }
    }

    //取消任务
    public synchronized void cancel(int recID) {
        // Acts only on the first task whose file id equals recID. Any later task with the same id
        // is left alone because of the break.
        Iterator<DownloadTask> iterator = queueTaskList.iterator();
        while (iterator.hasNext()) {
            DownloadTask downloadTask = iterator.next();
            if (recID == downloadTask.getFileID()) {
                if (downloadTask.getState() == DownloadTask.STATE.LOADING) {
                    downloadTask.cancelAll();
                    // Promotion runs while the cancelled task is still listed. It starts a PENDING
                    // task, so the cancelled one is not picked.
                    promoteSyncTask();
                } else {
                    downloadTask.sendCancelCallback();
                }
                iterator.remove();
                if (downloadTask.getDownloadFileList() != null) {
                    for (int i = 0; i < downloadTask.getDownloadFileList().size(); i++) {
                        if (! downloadTask.getDownloadFileList().get(i).delete()) {
                            downloadTask.getDownloadFileList().get(i).delete();//重试一次以防删不掉文件
                        }
                    }
                }
                break;
            }
        }
    }

    private ExecutorService getExecutorService() {
        if (executorService == null) {
            // Core size 0, unbounded maximum and a SynchronousQueue: nothing is ever queued inside
            // the pool, and threads idle for 60 seconds exit. It is created lazily, and only from
            // synchronized methods, so only one pool is made.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), threadFactory("HttpDownloader", false));
        }
        return executorService;
    }

    /**
     * Every thread gets the same name, and its daemon flag comes from the caller, which passes
     * false.
     */
    private ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }
}
