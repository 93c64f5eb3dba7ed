/*
 * Defines and migrates the SQLite schema for device records, alarm pictures, recordings, server
 * data and cached images, through the SQLiteOpenHelper callbacks. onCreate builds every table at
 * its latest layout. onUpgrade brings an older file forward by running, in order, each version
 * step above the stored version. onDowngrade drops tables and rebuilds them through onCreate. The
 * two device tables share one column layout, and every step that adds a device column alters both;
 * a private routine rewrites their stored passwords through DatabaseManager.encryptText and marks
 * each row with pass_ver 1.
 */
package com.ralnoto.bjjl.sdk.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralnoto.bjjl.utils.LogUtil;

import java.util.Arrays;

/**
 * 首次安装或数据库损坏初始化成功{@link DatabaseManager}所打开
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Tag passed to every LogUtil call in this class.
     */
    private final static String TAG = "DatabaseHelper";
    /**
     * 构建
     *
     * @param context
     * @param dbName  字符类型数据库文件
     * @param factory 游标工厂
     * @param version 数据库版本号
     */
    public DatabaseHelper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int version) {
        // The framework opens or creates the file on the first getReadableDatabase or
        // getWritableDatabase call. It then compares the stored schema version with version to
        // choose onCreate, onUpgrade or onDowngrade.
        super(context, dbName, factory, version);
    }

    /**
     * @param context
     * @param dbName  字符类型数据库文件
     * @param version 数据库版本号
     */
    public DatabaseHelper(Context context, String dbName, int version) {
        // A null factory makes queries return the default cursor.
        this(context, dbName, null, version);
    }

    /**
     * @param context
     * @param dbName  字符类型数据库文件
     */
    public DatabaseHelper(Context context, String dbName) {
        // Takes its version from DatabaseManager.DB_VERSION, so that constant has to be raised
        // together with each new oldVersion block in onUpgrade, or the new block never runs.
        this(context, dbName, DatabaseManager.DB_VERSION);
    }

    /**
     * Runs for a file that has no schema yet, and is also called by onDowngrade after its drops.
     * IF NOT EXISTS lets that second call skip tables that were not dropped instead of failing on
     * them.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column list here must equal what the onUpgrade steps produce: a column added only
        // here is missing on upgraded installs, and one added only in onUpgrade is missing on
        // fresh installs. Under SQLite's affinity rules, a declared type of "long" gets NUMERIC
        // affinity, which still stores whole numbers as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_info (" +
                " id integer primary key AUTOINCREMENT," +
                "dev_id integer," +
                "name text," +
                "ip text," +
                "port integer," +
                "username text," +
                "password text," +
                "domain text," +
                "save_type integer," +
                "new_msg_count integer," +
                "last_fresh_time long," +
                "last_get_time long," +
                "online_stat integer," +
                "online_stat_time long," +
                "one_key_alarm_state integer," +
                "product_id integer," +
                "synchronization_sign integer," +
                "can_update integer," +
                "group_id integer," +
                "device_model integer," +
                "pass_ver integer,"+
                "tlv_type integer,"+  // 软件升级或备份服务端地址类型  1=IP  2=URL
                "platform_type integer,"+
                "model text,"+
                "p_key text,"+
                "permission long,"+
                "share_id integer,"+
                "form_user text,"+//分享设备的用户名,引用的是设备用户名
                "new_alarm_msg integer,"+
                "sub_dispatch text,"+
                "sub_product_id integer,"+
                "all_sort integer,"+
                "group_sort integer,"+//卡片排序值
                "config_net_way_list integer,"+//所支持的配网类型
                "p2p_id integer,"+
                "is_mandatory_update integer,"+ //是否强制升级，非0:强制升级 0:普通升级
                "ignore_ota_version integer,"+
                "cloud_replay_entrance integer," + // 是否展示云回放入口 0 不展示 1 展示
                "is_pano_bulb integer," + // 是否是微光全景 0 不是 1 是
                "mqsl text," + //cmqtt
                "pver integer," + //协议版本号
                "from_user_id integer," + //分享默认不保存
                "rk text," + //登陆凭证
                "factory_id text," + //厂家标识
                "im_switch integer," + //通话信息透传总开关 0关闭 1开启
                "ability text," + //json，能力字段
                "face BLOB)");

        // Declares the same columns in the same order as device_info, so one ContentValues layout
        // fits both tables; each later device column must be added to both here and in onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS device_info2 (" +
                " id integer primary key AUTOINCREMENT," +
                "dev_id integer," +
                "name text," +
                "ip text," +
                "port integer," +
                "username text," +
                "password text," +
                "domain text," +
                "save_type integer," +
                "new_msg_count integer," +
                "last_fresh_time long," +
                "last_get_time long," +
                "online_stat integer," +
                "online_stat_time long," +
                "one_key_alarm_state integer," +
                "product_id integer," +
                "synchronization_sign integer," +
                "can_update integer," +
                "group_id integer," +
                "device_model integer," +
                "pass_ver integer,"+
                "tlv_type integer,"+
                "platform_type integer,"+
                "model text,"+
                "p_key text,"+
                "permission long,"+
                "share_id integer,"+
                "form_user text,"+//分享设备的用户名
                "new_alarm_msg integer,"+
                "sub_dispatch text,"+
                "sub_product_id integer,"+
                "all_sort integer,"+
                "group_sort integer,"+
                "config_net_way_list integer,"+
                "p2p_id integer,"+
                "is_mandatory_update integer,"+ //是否强制升级，非0:强制升级 0:普通升级
                "ignore_ota_version integer,"+
                "cloud_replay_entrance integer," + // 是否展示云回放入口 0 不展示 1 展示
                "is_pano_bulb integer," + // 是否是微光全景 0 不是 1 是
                "mqsl text," + //cmqtt
                "pver integer," + //协议版本号
                "from_user_id integer," + //用于分享用户显示名字的对应id
                "rk text," + //登陆凭证
                "factory_id text," + //厂家标识
                "im_switch integer," + //通话信息透传总开关 0关闭 1开启
                "ability text," + //json，能力字段
                "face BLOB)");

        // The start time is split into hour, minute and second integers, with no date column.
        db.execSQL("CREATE TABLE IF NOT EXISTS rec_info (" +
                "id integer primary key AUTOINCREMENT," +
                "file_id integer," + // 文件ID
                "file_size integer," + // 文件大小
                "name text," + // 文件名
                "start_hour integer," + // 开始时间【时】
                "start_min integer," + // 开始时间【分】
                "start_sec integer," + // 开始时间【秒】
                "file_time_len integer)"); // 文件时长

        // Columns domain and ip are declared in the reverse order of the matching device_info
        // columns, so code must read them by column name rather than by position.
        db.execSQL("CREATE TABLE IF NOT EXISTS mr_server_info (" +
                "id integer primary key AUTOINCREMENT," +
                "server_id integer," +
                "is_init integer," +
                "init_time integer," +
                "domain text," +
                "ip text)");

        // data_size is stored next to the face blob as its own column.
        db.execSQL("CREATE TABLE IF NOT EXISTS server_face (" +
                " id integer primary key AUTOINCREMENT," +
                "server_id integer," +
                "data_size integer," +
                "face blob)");

        // Columns declared "int" get INTEGER affinity, the same as "integer". Columns from
        // platform onward reach older files through the version 3 to version 7 steps of onUpgrade.
        db.execSQL("CREATE TABLE IF NOT EXISTS alarm_picture (" +
                " id integer primary key AUTOINCREMENT," +
                "save_id int," +
                "alarm_id int," +
                "dev_id int," +
                "alarm_type int," +
                "alarm_level int," +
                "alarm_msg text," +
                "alarm_time text," +
                "str_alarm_image text," +
                "str_image_ip text," +
                "has_position integer," +
                "ischeck_upload integer," +
                "is_intelligence_dev integer," +
                "save_time long," +
                "oss_id int," +
                "ctype int," +
                "cx int," +
                "cy int," +
                "cr int," +
                "video_type integer," +
                "video_id long," +
                "image_video_time long," +
                "bucket_index int," +
                "channel_index int," +
                "domain_index text," +
                "vrand_index int," +
                "uid_index int," +
                "is_thumbnail int," +
                "platform integer," +
                "event integer," +
                "obj integer," +
                "area text," +
                "service integer," +
                "a_format integer,"+
                "video_codec integer,"+
                "width integer,"+
                "height integer,"+
                "has_audio integer,"+
                "audio_codec integer,"+
                "audio_rate integer,"+
                "audio_bits integer,"+
                "audio_channel integer,"+
                "video_splice integer,"+
                "custom_msg_encode integer,"+
                "custom_msg_content text,"+
                "ext_exti_val integer,"+//智能报警扩展字段
                "ext_exti_scale integer,"+//智能报警扩展字段
                "ext_exti_uom integer,"+//智能报警扩展字段
                "custom_ai_info_json text,"+//算法组件接入
                "ai_detect_report integer,"+//是否上报单算法
                "vs_pos integer,"+
                "vs_id integer," +
                "image blob)");

        // On files older than version 5, channel is added by the version 5 step.
        db.execSQL("CREATE TABLE IF NOT EXISTS ptzx_face (" +
                " id integer primary key AUTOINCREMENT," +
                "dev_id int,"+
                "channel int,"+
                "ptzx_id int,"+
                "save_time long,"+
                "image blob)");

        db.execSQL("CREATE TABLE IF NOT EXISTS demo_info (" +
                " id integer primary key AUTOINCREMENT," +
                "demo_id integer," +
                "dev_id integer," +
                "demo_type integer," +
                "demo_name text," +
                "demo_link text," +
                "port integer," +
                "mrport integer," +
                "mrserver text," +
                "password text," +
                "username text," +
                "msg text," +
                "image_address text," +
                "order_id integer)"); // demo序号

        // On files older than version 5, channel is added by the version 5 step.
        db.execSQL("CREATE TABLE IF NOT EXISTS motion_track_face (" +
                " id integer primary key AUTOINCREMENT," +
                "dev_id integer," +
                "channel integer," +
                "image blob)");

        // The version 2 step of onUpgrade runs this same statement for files created before the
        // table existed.
        db.execSQL("CREATE TABLE IF NOT EXISTS order_info_record (" +
                " id integer primary key AUTOINCREMENT," +
                "order_no_contract_code text," +
                "data text," +
                "user_id integer)");

        // Includes save_type. The version 3 step creates this table without it and the version 5
        // step adds it, so fresh and upgraded files end with the same columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS lan_device_info (" +
                " id integer primary key AUTOINCREMENT," +
                "dev_id integer," +
                "name text," +
                "ip text," +
                "port integer," +
                "password text," +
                "online_stat integer," +
                "online_stat_time long," +
                "alarm_state integer," +
                "alarm_state_time long," +
                "platform_type integer,"+
                "permission long,"+
                "save_type integer,"+
                "face BLOB)");
    }

    /**
     * The steps are cumulative and newVersion is never read. For example, oldVersion 4 skips the
     * blocks for versions below 2, 3 and 4, then runs the blocks for 5, 6 and 7 in order.
     * SQLiteOpenHelper runs this inside a transaction, so an ALTER that throws (for instance on a
     * column that already exists) rolls back every step and leaves the stored version unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.i(TAG, "onUpgrade: " + newVersion + " " + oldVersion);
        // Version 2 adds the order table and the tlv_type column to both device tables.
        if (oldVersion < 2) {
            db.execSQL("CREATE TABLE IF NOT EXISTS order_info_record (" +
                    " id integer primary key AUTOINCREMENT," +
                    "order_no_contract_code text," +
                    "data text," +
                    "user_id integer)");
            String alterOrderInfoTable_device_info2 = "alter table device_info2 add tlv_type integer";
            String  alterOrderInfoTable_device_info = "alter table device_info add tlv_type integer";
            db.execSQL(alterOrderInfoTable_device_info2);
            db.execSQL(alterOrderInfoTable_device_info);
        }
        // Version 3 adds platform, model, key, permission and sharing columns to both device
        // tables, adds five classification columns to alarm_picture, and creates lan_device_info.
        if (oldVersion < 3) {
            String alter1 = "alter table device_info2 add platform_type integer";
            String alter2 = "alter table device_info add platform_type integer";
            db.execSQL(alter1);
            db.execSQL(alter2);

            String alter3 = "alter table device_info2 add model text";
            String alter4 = "alter table device_info add model text";
            db.execSQL(alter3);
            db.execSQL(alter4);

            String alter5 = "alter table device_info2 add p_key text";
            String alter6 = "alter table device_info add p_key text";
            db.execSQL(alter5);
            db.execSQL(alter6);

            String alter7 = "alter table device_info2 add permission long";
            String alter8 = "alter table device_info add permission long";
            db.execSQL(alter7);
            db.execSQL(alter8);

            // The share columns are added to device_info2 first, then to device_info; the order
            // does not matter, because each ALTER touches only one table.
            String alter9 = "alter table device_info2 add share_id integer";
            String alter10 = "alter table device_info2 add form_user text";
            db.execSQL(alter9);
            db.execSQL(alter10);

            String alter11 = "alter table device_info add share_id integer";
            String alter12 = "alter table device_info add form_user text";
            db.execSQL(alter11);
            db.execSQL(alter12);

            // These five columns match platform through service in onCreate's alarm_picture
            // layout.
            String alter13 = "alter table alarm_picture add platform integer";
            String alter13_1 = "alter table alarm_picture add event integer";
            String alter13_2 = "alter table alarm_picture add obj integer";
            String alter13_3 = "alter table alarm_picture add area text";
            String alter13_4 = "alter table alarm_picture add service integer";
            db.execSQL(alter13);
            db.execSQL(alter13_1);
            db.execSQL(alter13_2);
            db.execSQL(alter13_3);
            db.execSQL(alter13_4);

            // Created here without save_type; the version 5 step adds that column. A file that had
            // version 2 therefore runs both statements in sequence.
            db.execSQL("CREATE TABLE IF NOT EXISTS lan_device_info (" +
                    " id integer primary key AUTOINCREMENT," +
                    "dev_id integer," +
                    "name text," +
                    "ip text," +
                    "port integer," +
                    "password text," +
                    "online_stat integer," +
                    "online_stat_time long," +
                    "alarm_state integer," +
                    "alarm_state_time long," +
                    "platform_type integer,"+
                    "permission long,"+
                    "face BLOB)");

        }
        // Version 4 adds the new-alarm flag to both device tables and the media format columns,
        // a_format through video_splice, to alarm_picture.
        if (oldVersion < 4) {
            String alter14 = "alter table device_info2 add new_alarm_msg integer";
            String alter15 = "alter table device_info add new_alarm_msg integer";
            db.execSQL(alter14);
            db.execSQL(alter15);

            String alter16 = "alter table alarm_picture add a_format integer";
            String alter16_1 = "alter table alarm_picture add video_codec integer";
            String alter16_2 = "alter table alarm_picture add width integer";
            String alter16_3 = "alter table alarm_picture add height integer";
            String alter16_4 = "alter table alarm_picture add has_audio integer";
            String alter16_5 = "alter table alarm_picture add audio_codec integer";
            String alter16_6 = "alter table alarm_picture add audio_rate integer";
            String alter16_7 = "alter table alarm_picture add audio_bits integer";
            String alter16_8 = "alter table alarm_picture add audio_channel integer";
            String alter16_9 = "alter table alarm_picture add video_splice integer";
            db.execSQL(alter16);
            db.execSQL(alter16_1);
            db.execSQL(alter16_2);
            db.execSQL(alter16_3);
            db.execSQL(alter16_4);
            db.execSQL(alter16_5);
            db.execSQL(alter16_6);
            db.execSQL(alter16_7);
            db.execSQL(alter16_8);
            db.execSQL(alter16_9);
        }
        // Version 5 adds nine sort, network and update columns to each device table, two custom
        // message columns to alarm_picture, channel to both face tables and save_type to
        // lan_device_info.
        if (oldVersion < 5) {
            db.execSQL("alter table device_info2 add sub_dispatch text");
            db.execSQL("alter table device_info2 add sub_product_id integer");
            db.execSQL("alter table device_info2 add all_sort integer");
            db.execSQL("alter table device_info2 add group_sort integer");
            db.execSQL("alter table device_info2 add config_net_way_list integer");
            db.execSQL("alter table device_info2 add p2p_id integer");
            db.execSQL("alter table device_info2 add is_mandatory_update integer");
            db.execSQL("alter table device_info2 add ignore_ota_version integer");
            db.execSQL("alter table device_info2 add cloud_replay_entrance integer");


            db.execSQL("alter table device_info add sub_dispatch text");
            db.execSQL("alter table device_info add sub_product_id integer");
            db.execSQL("alter table device_info add all_sort integer");
            db.execSQL("alter table device_info add group_sort integer");
            db.execSQL("alter table device_info add config_net_way_list integer");
            db.execSQL("alter table device_info add p2p_id integer");
            db.execSQL("alter table device_info add is_mandatory_update integer");
            db.execSQL("alter table device_info add ignore_ota_version integer");
            db.execSQL("alter table device_info add cloud_replay_entrance integer");

            db.execSQL("alter table alarm_picture add custom_msg_encode integer");
            db.execSQL("alter table alarm_picture add custom_msg_content text");

            // Gives ptzx_face the channel column that onCreate declares.
            db.execSQL("alter table ptzx_face add channel int");

            db.execSQL("alter table motion_track_face add channel integer");

            // Completes lan_device_info as created by the version 3 step, so it matches onCreate.
            db.execSQL("alter table lan_device_info add save_type integer");
        }
        // Version 6 adds eight columns to each device table, in pairs, and five alarm-extension
        // and AI columns to alarm_picture.
        if (oldVersion < 6) {
            db.execSQL("alter table device_info2 add is_pano_bulb integer");
            db.execSQL("alter table device_info add is_pano_bulb integer");
            db.execSQL("alter table alarm_picture add custom_ai_info_json text");
            db.execSQL("alter table alarm_picture add ai_detect_report integer");
            db.execSQL("alter table device_info2 add mqsl text");
            db.execSQL("alter table device_info add mqsl text");
            db.execSQL("alter table device_info2 add pver integer");
            db.execSQL("alter table device_info add pver integer");
            db.execSQL("alter table device_info2 add from_user_id integer");
            db.execSQL("alter table device_info add from_user_id integer");
            db.execSQL("alter table device_info2 add rk text");
            db.execSQL("alter table device_info add rk text");
            db.execSQL("alter table alarm_picture add ext_exti_val integer");
            db.execSQL("alter table alarm_picture add ext_exti_scale integer");
            db.execSQL("alter table alarm_picture add ext_exti_uom integer");
            db.execSQL("alter table device_info2 add factory_id text");
            db.execSQL("alter table device_info add factory_id text");
            db.execSQL("alter table device_info2 add im_switch integer");
            db.execSQL("alter table device_info add im_switch integer");
            db.execSQL("alter table device_info2 add ability text");
            db.execSQL("alter table device_info add ability text");
        }
        // Version 7 alters alarm_picture only.
        if (oldVersion < 7) {
            db.execSQL("alter table alarm_picture add vs_pos integer");
            db.execSQL("alter table alarm_picture add vs_id integer");
        }
    }

    /**
     * The framework calls this when the stored version is higher than the requested one, so the
     * check here repeats that condition. Any stored data in the dropped tables is lost.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion < oldVersion) {
            //清除所有数据
            try {
                // A drop that throws skips every drop after it and the exception is discarded;
                // onCreate then recreates only the missing tables. order_info_record and
                // lan_device_info are not in this list, so they keep their rows and layout through
                // the downgrade.
                db.execSQL(" drop table device_info");
                db.execSQL(" drop table rec_info");
                db.execSQL(" drop table mr_server_info");
                db.execSQL(" drop table alarm_picture");
                db.execSQL(" drop table server_face");
                db.execSQL(" drop table device_info2");
                db.execSQL(" drop table demo_info");
                db.execSQL(" drop table ptzx_face");
                db.execSQL(" drop table motion_track_face");
            } catch (Exception ex) {

            }
            // Recreates every table that is now absent, at the current layout.
            onCreate(db);
        }
    }

    /**
     * 修改密码版本（所有密码重新加密转存）
     * @param db
     */
    private void changePasswordVersion(SQLiteDatabase db) {
        // Reads every dev_id and password pair from each device table into arrays, closes the
        // cursor, then writes each value back through DatabaseManager.encryptText with pass_ver 1.
        // Each run encrypts whatever is stored at that moment, so the passwords must still be in
        // their unconverted form when it runs.
        LogUtil.d(TAG, "changePasswordVersion() called with: db = [" + db + "]");
        if (db == null) {
            return;
        }
        // The index t selects both the query in the switch and the update target tables[t], so the
        // two must stay in the same order.
        final String tables[] = {"device_info", "device_info2"};
        for (int t = 0; t < tables.length; t++) {
            String sql = "";
            switch (t) {
                case 0:
                    sql = "select dev_id,password from device_info order by id desc";
                    break;
                case 1:
                    sql = "select dev_id,password from device_info2 order by id desc";
                    break;
            }
            // Empty only when tables has more entries than the switch has cases; return then ends
            // the whole method, not just this table.
            if (TextUtils.isEmpty(sql)) {
                return;
            }
            //查询数据
            int[] didArray = null;
            String[] passwordArray = null;
            Cursor cursor = null;
            try {
                // A query that throws leaves cursor null, and this table is skipped with no
                // updates.
                cursor = db.rawQuery(sql, null);
            } catch (SQLException e) {

            }
            if (cursor != null) {
                //记录数量
                int count = cursor.getCount();
                LogUtil.d(TAG, "changePasswordVersion: count=" + count);
                // With zero rows, didArray stays null and the update loop for this table is
                // skipped.
                if (count > 0) {
                    didArray = new int[count];
                    passwordArray = new String[count];
                    try {
                        int id = 0;
                        int didColumnIndex = cursor.getColumnIndex("dev_id");
                        int passwordColumnIndex = cursor.getColumnIndex("password");
                        // Rows arrive newest id first. Because the update matches on dev_id,
                        // duplicate dev_ids collide. For example, rows id 2 (password A) and id 1
                        // (password B) with dev_id 5: the first update sets both rows to the
                        // encrypted A, and the second sets both to the encrypted B, so the oldest
                        // row's password wins.
                        cursor.moveToFirst();
                        while (!cursor.isAfterLast()) {
                            // Keeps the index inside the arrays sized from getCount.
                            if (id >= count) {
                                break;
                            }
                            didArray[id] = cursor.getInt(didColumnIndex);
                            passwordArray[id] = cursor.getString(passwordColumnIndex);
                            id++;
                            cursor.moveToNext();
                        }
                    } catch (Exception e) {

                    }
                }
                // The cursor is closed before any update, so the reads and the writes never
                // overlap on this table.
                try {
                    cursor.close();
                } catch (Exception e) {

                }
            }
            //更新数据
            if (didArray != null) {
                LogUtil.d(TAG, "changePasswordVersion: didArray=" + Arrays.toString(didArray));
                for (int i = 0; i < didArray.length; i++) {
                    try {
                        int update = 0;
                        ContentValues values = new ContentValues();
                        values.put("password", DatabaseManager.encryptText(passwordArray[i]));
                        values.put("pass_ver", 1);
                        // Returns the number of rows changed, which is above 1 when several rows
                        // share a dev_id; a failure on one row is discarded and the loop goes on
                        // to the next.
                        update = db.update(tables[t], values, "dev_id=?", new String[]{String.valueOf(didArray[i])});
                        LogUtil.d(TAG, "changePasswordVersion: did=" + didArray[i] + ", update=" + update);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }
}
