package com.ralnoto.sdk.json;

/** The device's reply to a LAN password change: only its result. */
public class ChangeLanPassJsonParse extends BaseResultJsonParse {
}
