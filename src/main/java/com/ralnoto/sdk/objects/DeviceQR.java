/*
 * Parses the text of a device QR code into a device ID, a model, a bitmask of supported
 * network-configuration methods and related fields. The constructor picks a layout from the
 * content's prefix: a caret-separated positional layout for the V380 product type, or, when
 * GlobalConfiguration enables it, a new-platform layout whose second caret part is a JSON object
 * keyed "1" to "8". Any field a layout does not supply keeps its default. The isSupport methods
 * test single bits of configList, and getDevModel and getDevModelId map between numeric model IDs
 * and model names.
 */
package com.ralnoto.sdk.objects;

import com.ralnoto.sdk.GlobalConfiguration;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.obf.LogFormatter;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceQR implements Serializable {
    // 设置配置方式
    public static final int CONFIG_TYPE_AP = 0x1;  // AP配网，1
    /**
     * Each CONFIG_TYPE value is a separate bit, so several can share one configList. For example,
     * AP together with QR gives 0x1 | 0x2 = 3.
     */
    public static final int CONFIG_TYPE_QR = 0x2;  // 二维码配网，2
    public static final int CONFIG_TYPE_SMART_LINK = 0x4;  // smart-link配网，4
    public static final int CONFIG_TYPE_4G = 0x8;  // 4g配网，8
    public static final int CONFIG_TYPE_5G_WIFI = 0x10; // 5g wifi配网，16
    public static final int CONFIG_TYPE_WPS = 0x20;  // wps配网，32
    public static final int CONFIG_TYPE_BLUETOOTH = 0x40;  // 蓝牙配网，64
    public static final int CONFIG_TYPE_TONE = 0x80;  // tone配网，128
    public static final int CONFIG_TYPE_PIN_CODE = 0x100;  // pin-code配网，256
    public static final int CONFIG_TYPE_TONE_APN = 0x200; // tone apn配网，512
    public static final int CONFIG_TYPE_ETH = 0x400; // 支持设备接以太网
    /**
     * This value is what isRepeaterStation tests modelId against, and what getDevModelId returns
     * for the repeater model name.
     */
    public static final int DEVICE_MODEL_ID_REPEATER_STATION = 208; // 中继站

    //产品类型
    public static final int PRODUCT_TYPE_UNKNOWN = 0; //未知设备
    public static final int PRODUCT_TYPE_V380 = 1; //V380设备
    public static final int PRODUCT_TYPE_NV380 = 2; //NV380设备

    //产品线ID
    public final static int PRODUCT_LINE_ID_HSC = 1;
    public final static int PRODUCT_LINE_ID_XVC = 2;
    public final static int PRODUCT_LINE_ID_XVBS = 3;
    /**
     * This has the same value, 1, as PRODUCT_LINE_ID_HSC, so the two product lines cannot be told
     * apart by value.
     */
    public final static int PRODUCT_LINE_ID_V380 = 1;
	@SuppressWarnings("unused")
	public final static int PRODUCT_LINE_ID_HSBS = 4;

    // 二维码内容前缀
    public final static String DEVICE_QR_CONTENT_START_HSV = "";
    public final static String DEVICE_QR_CONTENT_START_XVBS = "";
    public final static String DEVICE_QR_CONTENT_START_V380 = "";
    public final static String DEVICE_QR_CONTENT_START_SHARE = "";

    //设备型号
    public final static String DEVICE_MODEL_DOORBELL = "";
    public final static String DEVICE_MODEL_DOORBELL_2 = "";
    public final static String DEVICE_MODEL_GUN_DEVICE = "";
    public final static String DEVICE_MODEL_GUN_BALL_DEVICE_WIFI = "";
    public final static String DEVICE_MODEL_GUN_BALL_DEVICE_WIFI_2 = "";
    public final static String DEVICE_MODEL_GUN_BALL_DEVICE_4G = "";
    public final static String DEVICE_MODEL_GUN_BALL_DEVICE_4G_2 = "";
    public final static String DEVICE_MODEL_GUN_BALL_DEVICE_THREE_CAM = "";
    public final static String DEVICE_MODEL_REPEATER_STATION = "";
    public final static String DEVICE_MODEL_NEW_PLATFORM_SCREEN_4G = "";
    public final static String DEVICE_MODEL_HUNT = "";
    public final static String DEVICE_MODEL_WIFI_LOW_POWER = "";


    /**
     * These are package-private and start as null. The constructor fills only the ones the scanned
     * content contains; after that the setters can change them freely.
     */
    String strDeviceId = null;           //设备ID
    String strModel = null;              //设备型名
    String strConfigList = null;         //支持的配网方式 int
    String strFirstConfig = null;        //推荐的配网方式 int
    String strFactoryId = null;          //厂商ID
    String strDate = null;               //出厂时间

    //新的二维码格式
    int productLineId = 0;
    /**
     * The new-platform parser sets this to -1 when key "3" is missing, which keeps a missing model
     * separate from an explicit 0. The V380 layout leaves it at 0.
     */
    int modelId = 0;
    int subProductId = 0;
    String strFastPin = null;
    String strPwd = null;
    int platformType = 0;

    //设备显示内容
    String content;

    //产品类型
    int productType = PRODUCT_TYPE_UNKNOWN;

    /**
     * The numeric form of strDeviceId. It stays 0 when the V380 field is not an integer, or when
     * JSON key "1" is missing.
     */
    int deviceId;

    /**
     * @see
     * CONFIG_TYPE_AP
     * CONFIG_TYPE_QR
     * CONFIG_TYPE_SMART_LINK
     * CONFIG_TYPE_4G
     */
    int configList;

    /**
     * @see
     * CONFIG_TYPE_AP
     * CONFIG_TYPE_QR
     * CONFIG_TYPE_SMART_LINK
     * CONFIG_TYPE_4G
     */
    int firstConfig;

    /**
     * A null or empty content gives PRODUCT_TYPE_UNKNOWN and leaves every other field at its
     * default. Content that matches neither prefix check also gives UNKNOWN. Parse errors in
     * either layout are caught, so the constructor does not throw on bad text.
     */
    public DeviceQR(String content) {
        super();
        this.content = content;
        if(content == null || content.length() == 0) {
            productType = PRODUCT_TYPE_UNKNOWN;
        } else {
            if (content.startsWith("")) {
                this.productType = PRODUCT_TYPE_V380;
                this.platformType = 1;
                // The caret is escaped because split takes a regex and ^ on its own is an anchor.
                // For content shaped like P^123^M^6^2, strs[1] is "123", strs[3] is "6" and
                // strs[4] is "2".
                String[] strs = content.split("\\^");
                if(strs != null){
                    // Index 0 is the prefix. Indexes 1 to 7 map, in order, to the ID, model,
                    // config list, first config, factory ID, date and fast PIN. Each is read only
                    // if the split produced that many parts, so a short code leaves the later
                    // fields null or 0.
                    if(strs.length > 1){
                        strDeviceId = strs[1];
                        try {
                            // A non-numeric ID is dropped without notice, so deviceId stays 0
                            // while strDeviceId keeps the raw text. configList and firstConfig
                            // below behave the same way.
                            deviceId = Integer.parseInt(strDeviceId);
                        }catch (Exception e){

                        }
                    }

                    if(strs.length > 2){
                        strModel = strs[2];
                    }

                    if(strs.length > 3){
                        strConfigList = strs[3];
                        try {
                            configList = Integer.parseInt(strConfigList);
                        }catch (Exception e){

                        }
                    }

                    if(strs.length > 4){
                        strFirstConfig = strs[4];
                        try {
                            firstConfig = Integer.parseInt(strFirstConfig);
                        }catch (Exception e){

                        }
                    }

                    if(strs.length > 5){
                        strFactoryId = strs[5];
                    }

                    if(strs.length > 6){
                        strDate = strs[6];
                    }

                    if(strs.length > 7){
                        strFastPin = strs[7];
                    }

                }

            } else if(GlobalConfiguration.sIsSupportNewPlatform && content.startsWith("")
                    || GlobalConfiguration.sIsSupportNewPlatformRepeater && content.startsWith("")) {
                // && binds tighter than ||, so each GlobalConfiguration flag guards only its own
                // prefix test. This branch runs when either enabled pair matches.
                this.productType = PRODUCT_TYPE_NV380;
                this.platformType = Defines.DEVICE_PLATFORM_TYPE_NEW;
                String[] strs = content.split("\\^");
                String strObj = "";
                if(strs.length > 1) {
                    try {
                        strObj = strs[1];
                        // If the JSON does not parse, every field below stays at its default, but
                        // productType and platformType are already set to the new-platform values.
                        // For missing keys, optInt gives 0 and optString gives an empty string.
                        JSONObject deviceInfo = new JSONObject(strObj);
                        deviceId = deviceInfo.optInt("1");
                        productLineId = deviceInfo.optInt("2");
                        modelId = deviceInfo.has("3") ? deviceInfo.optInt("3") : -1;
                        subProductId = deviceInfo.optInt("4");
                        configList = deviceInfo.optInt("5");
                        firstConfig = deviceInfo.optInt("6");
                        strFastPin = deviceInfo.optString("7");
                        strPwd = deviceInfo.optString("8");

                        // The string fields are rebuilt from the parsed numbers so both layouts
                        // fill the same getters. For example, deviceId 5678 becomes "5678", and
                        // strModel comes from getDevModel(modelId).
                        strDeviceId = String.valueOf(deviceId);
                        strModel = getDevModel(modelId);
                        strConfigList = String.valueOf(configList);
                        strFirstConfig = String.valueOf(firstConfig);
                    } catch(Exception e) {
                        // Only the stack trace is printed; the object is still built, with
                        // whatever fields had been set before the failure.
                        e.printStackTrace();
                    }
                }
            } else {
                this.productType = PRODUCT_TYPE_UNKNOWN;
            }
        }
    }

    /**
     * This is true only when modelId was set by the new-platform parser or by setModelId, since
     * the V380 layout leaves modelId at 0.
     */
    public boolean isRepeaterStation() {
        return modelId == DEVICE_MODEL_ID_REPEATER_STATION;
    }

    /**
     * Compares strModel with model name constants. equals on a literal returns false for a null
     * strModel, so a code with no model field matches none of these checks.
     */
    public boolean isGunBallDevice4G(){
        return "".equals(strModel)
                || "".equals(strModel);
    }

    public boolean isGunBallDeviceWiFi(){
        return "".equals(strModel)
                || "".equals(strModel);
    }

    public boolean isGunDevice(){
        return "".equals(strModel);
    }

    public boolean isGunBallDeviceThreeCam(){
        return "".equals(strModel);
    }

    public boolean isDoorBell(){
        return "".equals(strModel)
                || "".equals(strModel);
    }

    public boolean isWiFiLowPower(){
        return "".equals(strModel);
    }

    /**
     * Any ID other than 1 and 208, including -1 from a missing JSON key, returns the starting
     * value of strModelName.
     */
    public static String getDevModel (int modelId) {
        String strModelName = "";
        if (modelId == 1 ) {
            strModelName = "";
        } else if (modelId == 208 ) {
            //中继站
            strModelName = "";
        }
        return strModelName;
    }

    /**
     * The first name is matched case-insensitively and the second exactly. A null or unrecognised
     * name gives 0.
     */
    public static int getDevModelId (String devModel) {
        int modelId = 0;
        if ("".equalsIgnoreCase(devModel)) {
            modelId = 1;
        } else if ("".equals(devModel)) {
            //中继站
            modelId = DEVICE_MODEL_ID_REPEATER_STATION;
        } else {
            modelId = 0;
        }
        return modelId;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    /**
     *
     * @return @see
     * CONFIG_TYPE_AP
     * CONFIG_TYPE_QR
     * CONFIG_TYPE_SMART_LINK
     * CONFIG_TYPE_4G
     */
    public int getConfigList() {
        return configList;
    }

    /**
     *
     * @param configList @see
     * CONFIG_TYPE_AP
     * CONFIG_TYPE_QR
     * CONFIG_TYPE_SMART_LINK
     * CONFIG_TYPE_4G
     */
    public void setConfigList(int configList) {
        this.configList = configList;
    }

    public int getFirstConfig() {
        return firstConfig;
    }

    public void setFirstConfig(int firstConfig) {
        this.firstConfig = firstConfig;
    }

    /**
     * Each of these checks masks out one bit. For example, configList 6 (0x2 | 0x4) gives true for
     * QR and smart-link and false for AP.
     */
    public boolean isSupportQRConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_QR) == DeviceQR.CONFIG_TYPE_QR;
    }

    public boolean isSupportAPConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_AP) == DeviceQR.CONFIG_TYPE_AP;
    }

    public boolean isSupport5gConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_5G_WIFI) == DeviceQR.CONFIG_TYPE_5G_WIFI;
    }

    public boolean isSupportSmartLinkConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_SMART_LINK) == DeviceQR.CONFIG_TYPE_SMART_LINK;
    }

    public boolean isSupportWPSConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_WPS) == DeviceQR.CONFIG_TYPE_WPS;
    }

    public boolean isSupportToneConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_TONE) == DeviceQR.CONFIG_TYPE_TONE;
    }

    public boolean isSupportToneConfigAPN() {
        return (this.configList & DeviceQR.CONFIG_TYPE_TONE_APN) == DeviceQR.CONFIG_TYPE_TONE_APN;
    }

    public boolean isSupport4gConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_4G) == DeviceQR.CONFIG_TYPE_4G;
    }

    public boolean isSupportPinCodeConfig() {
        return (this.configList & DeviceQR.CONFIG_TYPE_PIN_CODE) == DeviceQR.CONFIG_TYPE_PIN_CODE;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Only stored and returned here; the constructor never sets it, so it stays false until
     * setSplicingCreate is called.
     */
    private boolean isSplicingCreate = false;

    public boolean isSplicingCreate() {
        return isSplicingCreate;
    }

    public void setSplicingCreate(boolean splicingCreate) {
        isSplicingCreate = splicingCreate;
    }

    public String getStrDeviceId() {
        return strDeviceId;
    }

    public void setStrDeviceId(String strDeviceId) {
        this.strDeviceId = strDeviceId;
    }

    public String getStrModel() {
        return strModel;
    }

    public void setStrModel(String strModel) {
        this.strModel = strModel;
    }

    public String getStrConfigList() {
        return strConfigList;
    }

    public void setStrConfigList(String strConfigList) {
        this.strConfigList = strConfigList;
    }

    public String getStrFirstConfig() {
        return strFirstConfig;
    }

    public void setStrFirstConfig(String strFirstConfig) {
        this.strFirstConfig = strFirstConfig;
    }

    public String getStrFactoryId() {
        return strFactoryId;
    }

    public void setStrFactoryId(String strFactoryId) {
        this.strFactoryId = strFactoryId;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public int getProductLineId() {
        return productLineId;
    }

    public void setProductLineId(int productLineId) {
        this.productLineId = productLineId;
    }

    public int getModelId() {
        return modelId;
    }

    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getSubProductId() {
        return subProductId;
    }

    public void setSubProductId(int subProductId) {
        this.subProductId = subProductId;
    }

    public String getStrFastPin() {
        return strFastPin;
    }

    public void setStrFastPin(String strFastPin) {
        this.strFastPin = strFastPin;
    }

    public String getStrPwd() {
        return strPwd;
    }

    public void setStrPwd(String strPwd) {
        this.strPwd = strPwd;
    }

    public int getPlatformType() {
        return platformType;
    }

    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    @Override
    public String toString() {
        // platformType is passed to LogFormatter.format as its own argument, together with the
        // closing text, instead of being appended to the builder.
        return LogFormatter.format(new StringBuilder(100).append("DeviceQR{")
				.append("productType=").append(productType)
				.append(", deviceId=").append(deviceId)
				.append(", configList=").append(configList)
				.append(", firstConfig=").append(firstConfig)
				.append(", content='").append(content)
				.append("', strDeviceId='").append(strDeviceId)
				.append("', strModel='").append(strModel)
				.append("', strConfigList='").append(strConfigList)
				.append("', strFirstConfig='").append(strFirstConfig)
				.append("', strFactoryId='").append(strFactoryId)
				.append("', strDate='").append(strDate)
				.append("', productLineId=").append(productLineId)
				.append(", modelId=").append(modelId)
				.append(", subProductId=").append(subProductId)
				.append(", strFastPin='").append(strFastPin)
				.append("").append(strPwd)
				.append("', platformType='"), platformType, "'}");
    }
}
