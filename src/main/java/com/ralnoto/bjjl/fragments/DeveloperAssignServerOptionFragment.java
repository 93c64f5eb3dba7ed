/*
 * Fills the shared developer option page with server rows; the base class builds, reads and saves
 * them by position.
 */
package com.ralnoto.bjjl.fragments;

import com.ralnoto.bjjl.R;

/**
 * The developer page that assigns servers: for each server the app reaches, whether to use the
 * address given here instead of its own, read by the application at its next start.
 */
public class DeveloperAssignServerOptionFragment extends DeveloperConfigOptionFragment {
    /**
     * Each entry is one row, in the same order as developer_assign_server_titles, since the base
     * class takes titles[i] for options()[i]; a shorter titles array makes onCreateView throw. An
     * entry with a null switch key is a bare value row, such as a port, that follows its server's
     * row. TEXT values are saved even when empty; an empty INT value is not saved, and one that is
     * not a number stops the whole save.
     */
    private static final Option[] SERVERS = {
            new Option("key_assign_dispatch_enable", "key_assign_dispatch_ip", TEXT),
            new Option("key_assign_iot_dispatch_enable", "key_assign_iot_dispatch_ip", TEXT),
            new Option("key_assign_forward_enable", "key_assign_forward_ip", TEXT),
            new Option("key_assign_alarm_message", "key_assign_alarm_message_ip", TEXT),
            new Option(null, "key_assign_alarm_message_port", INT),
            new Option("key_assign_iot_alarm_message", "key_assign_iot_alarm_message_ip", TEXT),
            new Option(null, "key_assign_iot_alarm_message_port", INT),
            new Option("key_assign_alarm_pic", "key_assign_alarm_pic_ip", TEXT),
            new Option(null, "key_assign_alarm_pic_port", INT),
            new Option("key_assign_delete_alarm_pic", "key_assign_delete_alarm_pic_host", TEXT),
            new Option("key_assign_dev_ota_progress_query", "key_assign_dev_ota_progress_query_server", TEXT),
            new Option("key_assign_iot_dev_ota", "key_assign_iot_dev_ota_server", TEXT),
            new Option("KEY_ASSIGN_4G_SERVER", "KEY_ASSIGN_4G_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_QUERY_FLOW_SERVER", "KEY_ASSIGN_QUERY_FLOW_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_APP_RATING_SERVER", "KEY_ASSIGN_APP_RATING_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_EVENT_REPORT_SERVER", "KEY_ASSIGN_EVENT_REPORT_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_IOT_DEV_INFO_QUERY_SERVER", "KEY_ASSIGN_IOT_DEV_INFO_QUERY_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_INSTRUCTION_SERVER", "KEY_ASSIGN_INSTRUCTION_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_IM_SERVER", "KEY_ASSIGN_IM_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_IM_WS_SERVER", "KEY_ASSIGN_IM_WS_SERVER_IP", TEXT),
            new Option("KEY_ASSIGN_GET_CONTROL_SERVER", "KEY_ASSIGN_GET_CONTROL_SERVER_IP", TEXT),
            new Option(null, "KEY_ASSIGN_GET_CONTROL_SERVER_AD_APP_ID", INT),
            new Option("KEY_ASSIGN_AUTHORIZE_GUIDE_SERVER", "KEY_ASSIGN_AUTHORIZE_GUIDE_SERVER_IP", TEXT),
    };

    public static DeveloperAssignServerOptionFragment newInstance() {
        return new DeveloperAssignServerOptionFragment();
    }

    @Override
    protected Option[] options() {
        // One static array, shared by every instance of this page.
        return SERVERS;
    }

    @Override
    protected int titlesId() {
        return R.array.developer_assign_server_titles;
    }
}
