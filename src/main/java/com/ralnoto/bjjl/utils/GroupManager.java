/*
 * Keeps each user's device group lists in a private SharedPreferences file as Gson JSON, one key
 * per user and source. GroupInfoManage is a singleton whose methods synchronize on the instance,
 * so insertDate's read, change and write don't interleave with other calls made through it. Writes
 * save asynchronously through apply().
 */
package com.ralnoto.bjjl.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralnoto.bjjl.entities.DeviceGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device groups of each user, as the server last listed them (or, for local groups, as the
 * user made them).
 */
public class GroupManager {

    private GroupManager() {
    }

    public static class GroupInfoManage {
        private static GroupInfoManage sInstance;
        private final SharedPreferences mSp;

        private GroupInfoManage(Context context) {
            mSp = context.getApplicationContext().getSharedPreferences("device_groups", Context.MODE_PRIVATE);
        }

        public static synchronized GroupInfoManage getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new GroupInfoManage(context);
            }
            return sInstance;
        }

        /**
         * User 42 gets "server_42" and "local_42", which keeps the two lists apart.
         */
        private static String key(String userId, boolean fromServer) {
            return (fromServer ? "server_" : "local_") + userId;
        }

        public synchronized ArrayList<DeviceGroupInfo> queryDate(String userId, boolean fromServer) {
            String json = mSp.getString(key(userId, fromServer), null);
            if (json == null) {
                return new ArrayList<>();
            }
            List<DeviceGroupInfo> list = new Gson().fromJson(json, new TypeToken<List<DeviceGroupInfo>>() {
            }.getType());
            // A missing key or JSON null gives an empty list; either way the caller gets a new
            // mutable list.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }

        /**
         * Stores a server group of its user, replacing one with the same ID.
         */
        public synchronized void insertDate(DeviceGroupInfo group) {
            String userId = String.valueOf(group.getUserId());
            // Only the server list is written. A group with a matching ID is removed and the new
            // one appended, so [1, 2, 3] updated with group 2 becomes [1, 3, 2].
            ArrayList<DeviceGroupInfo> list = queryDate(userId, true);
            list.removeIf(g -> g.getGroupId() == group.getGroupId());
            list.add(group);
            mSp.edit().putString(key(userId, true), new Gson().toJson(list)).apply();
        }

        public synchronized void deleteGroup(String userId, boolean fromServer) {
            // Clears the whole list for that user and source.
            mSp.edit().remove(key(userId, fromServer)).apply();
        }
    }
}
