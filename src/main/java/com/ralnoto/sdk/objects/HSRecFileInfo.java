/*
 * Builds the playback descriptor the media library takes from one of three sources: a card file or
 * segment, a cloud recording or an alarm clip. Each createFrom overload returns null for null
 * input. Otherwise it returns a new object holding only the fields its source knows. The other
 * fields keep their Java defaults, except speed, which starts at 1.0. The fields are public and
 * mutable, so callers may adjust a descriptor after it is built.
 */
package com.ralnoto.sdk.objects;

/**
 * A recording as the media library plays it: where it comes from (nFileSource: 1 card file, 2 card
 * segment, 6 new-platform card segment, 7 cloud file, 8 alarm clip), which file or segment, and
 * the moment to start at.
 */
public class HSRecFileInfo {
    public int nFileSource;
    public int nFileID;
    public String strFileName;
    public int nSegmentID;
    public int nFileType;
    public int uYear;
    public int uMonth;
    public int uDay;
    public int uStartHour;
    public int uStartMin;
    public int uStartSec;
    public long lStartTime;
    public long lEndTime;
    public long lPlayTime;
    /**
     * Only the cloud overload overwrites this, so card and alarm descriptors always play at 1.0.
     */
    public float speed = 1.0f;
    public int nDeviceID;
    public int nChannel;
    public int nAccountID;
    public String strAccessToken;
    public String strServerIP;
    public int nServerPort;
    public int nPlayType;
    public int nRandNum;
    public long lPassTime;
    public byte[] sKey;
    public boolean bAudio;

    /** A card file or segment; null without one. */
    public static HSRecFileInfo createFrom(RecordVideoInfo video) {
        // A null video gives null rather than an empty descriptor, so callers must check the
        // result before handing it on.
        if (video == null) {
            return null;
        }
        HSRecFileInfo info = new HSRecFileInfo();
        info.nFileSource = video.nFileSource;
        info.nFileID = video.getnFileID();
        info.strFileName = video.getStrFileName();
        // These file-list start fields are a fallback: when the video carries a segment, they are
        // overwritten below by the segment's own start time.
        info.uStartHour = video.getuStartHour();
        info.uStartMin = video.getuStartMin();
        info.uStartSec = video.getuStartSec();
        RecSegment segment = video.getRecSegment();
        // Without a segment, the segment id, type, date and all three timestamps stay 0.
        if (segment != null) {
            NVTime start = segment.getNvtStartTime();
            info.nSegmentID = segment.getnSegmentID();
            info.nFileType = segment.getnType();
            // NVTime keeps getlTime in milliseconds, so both bounds are in milliseconds whether
            // the segment's NVTime was built from seconds or from milliseconds.
            info.lStartTime = start.getlTime();
            info.lEndTime = segment.getNvtEndTime().getlTime();
            // The play position is the segment start minus its raw offset; a start of 10,000 ms
            // with an offset of 4,000 gives 6,000.
            info.lPlayTime = start.getlTime() - segment.getRawOffset();
            // The date and time fields come from NVTime's Calendar, which uses the phone's default
            // time zone.
            info.uYear = start.getuYear();
            info.uMonth = start.getuMonth();
            info.uDay = start.getuDay();
            info.uStartHour = start.getuHour();
            info.uStartMin = start.getuMin();
            info.uStartSec = start.getuSec();
        }
        return info;
    }

    /** A cloud recording; playType 1 a file, 2 the video related to an alarm picture. */
    public static HSRecFileInfo createFrom(UCloudPlayInfo play) {
        if (play == null) {
            return null;
        }
        HSRecFileInfo info = new HSRecFileInfo();
        // The cloud source code is fixed at 7 here, not taken from the input.
        info.nFileSource = 7;
        info.nFileID = play.getFileId();
        info.nDeviceID = play.getDeviceId();
        info.nChannel = play.getChannel();
        info.nAccountID = play.getAccountId();
        info.strAccessToken = play.getAccessToken();
        info.strServerIP = play.getIp();
        info.nServerPort = play.getPort();
        info.lPlayTime = play.getPlayTimestamp();
        info.nPlayType = play.getPlayType();
        info.nRandNum = play.getRandNum();
        info.lPassTime = play.getPassTime();
        info.speed = play.getSpeed();
        info.sKey = play.getsKey();
        info.bAudio = play.isAudio();
        return info;
    }

    /** The short clip of an alarm. */
    public static HSRecFileInfo createFrom(ObjectAlarmMessage alarm) {
        if (alarm == null) {
            return null;
        }
        HSRecFileInfo info = new HSRecFileInfo();
        // Alarm clips use source 8 and set only device, channel, play time and audio; the file id,
        // segment and server fields stay 0 or null.
        info.nFileSource = 8;
        info.nDeviceID = alarm.getnDevID();
        info.nChannel = alarm.getnChannel();
        info.lPlayTime = alarm.getlVideoTimestamp();
        info.bAudio = alarm.isHasAudio();
        return info;
    }
}
