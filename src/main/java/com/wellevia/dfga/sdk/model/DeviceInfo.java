/*
 * Describes one device as an ORMLite row in the deviceinfo table and as a JSON object with short
 * Gson keys such as adid, anid, did and ndid. Values are filled through setters that return this
 * so they can be chained. sdkVersion, deviceCarrier, ipAddress, network and osType are not
 * declared here, so the overriding getters and setSdkVersion, setDeviceCarrier, setIp, setNet and
 * setOsType work on superclass fields. Many string fields start as Constant.DefaultValue.NULL,
 * while others such as androidId, deviceModel and resolution start as Java null. The reserved ref
 * and ext columns have no accessors.
 */
package com.wellevia.dfga.sdk.model;

import com.wellevia.dfga.sdk.exclusion.Exclude;
import com.wellevia.dfga.sdk.utils.Constant;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Objects;

/**
 * Declared final, so the table layout comes only from this class and its superclass.
 */
@DatabaseTable(tableName = "deviceinfo")
public final class DeviceInfo extends BaseDeviceInfo {


    // 主键，数据库自增
    @Exclude
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;

    // 广告 ID
    @Expose
    @SerializedName("adid")
    @DatabaseField(columnName = "adid")
    private String adId = Constant.DefaultValue.NULL;

    /**
     * Sent under key afid and stored in column afid; like most identifiers here it holds
     * Constant.DefaultValue.NULL until setAfid is called.
     */
    @Expose
    @SerializedName("afid")
    @DatabaseField(columnName = "afid")
    private String afid = Constant.DefaultValue.NULL;

    // Android ID
    @Expose
    @SerializedName("anid")
    @DatabaseField(columnName = "androidId")
    private String androidId;

    // BSSID
    @Expose
    @SerializedName("bsid")
    @DatabaseField(columnName = "bssid")
    private String bssid = Constant.DefaultValue.NULL;

    // 国家或地区
    @Expose
    @SerializedName("cty")
    @DatabaseField(columnName = "country")
    private String country = Constant.DefaultValue.NULL;

    // 设备 ID
    @Expose
    @SerializedName("did")
    @DatabaseField(columnName = "deviceId")
    private String deviceId = Constant.DefaultValue.NULL;

    // 产品型号
    @Expose
    @SerializedName("dmd")
    @DatabaseField(columnName = "deviceModel")
    private String deviceModel;

    // 设备名称
    @Expose
    @SerializedName("dnm")
    @DatabaseField(columnName = "deviceName")
    private String deviceName = Constant.DefaultValue.NULL;

    // 操作系统版本
    @Expose
    @SerializedName("dss")
    @DatabaseField(columnName = "deviceSys")
    private String deviceSys;

    // 设备本地时间
    @Expose
    @SerializedName("dt")
    @DatabaseField(columnName = "device_time")
    private String deviceTime;



    // 设备类型
    @Expose
    @SerializedName("dtp")
    @DatabaseField(columnName = "deviceType")
    private String deviceType;

    // 容量信息
    @Expose
    @SerializedName("disk")
    @DatabaseField(columnName = "disk")
    private String disk = Constant.DefaultValue.NULL;

    // IDFA
    @Expose
    @SerializedName("idfa")
    @DatabaseField(columnName = "idfa")
    private String idfa = Constant.DefaultValue.NULL;

    // Language
    @Expose
    @SerializedName("lag")
    @DatabaseField(columnName = "language")
    private String language = Constant.DefaultValue.NULL;

    /**
     * Unlike most fields, this starts as a fixed MAC-formatted string rather than
     * Constant.DefaultValue.NULL, so an object whose MAC was never set still carries a well-formed
     * address under key mac.
     */
    @Expose
    @SerializedName("mac")
    @DatabaseField(columnName = "mac")
    private String mac = "02:00:00:00:00:FF"; // 默认

    // 主板
    @Expose
    @SerializedName("mbd")
    @DatabaseField(columnName = "main_board")
    private String mainBoard = Constant.DefaultValue.NULL;

    // 内存
    @Expose
    @SerializedName("mmr")
    @DatabaseField(columnName = "memory")
    private String memory = Constant.DefaultValue.NULL;

    // New Device id
    @Expose
    @SerializedName("ndid")
    @DatabaseField(columnName = "ndid")
    private String newDeviceId;

    // 手机号
    @Expose
    @SerializedName("phn")
    @DatabaseField(columnName = "phone_number")
    private String phoneNumber = Constant.DefaultValue.NULL;

    // 分辨率
    @Expose
    @SerializedName("res")
    @DatabaseField(columnName = "resolution")
    private String resolution;

    // SIM_OPERATOR_CODE
    @Expose
    @SerializedName("soc")
    @DatabaseField(columnName = "sim_operator_code")
    private String simOperatorCode = Constant.DefaultValue.NULL;

    /**
     * ssid and bssid both default to the NULL constant and are set independently, so one can be
     * filled while the other keeps its default.
     */
    @Expose
    @SerializedName("ssid")
    @DatabaseField(columnName = "ssid")
    private String ssid = Constant.DefaultValue.NULL;

    // udid
    @Expose
    @SerializedName("udid")
    @DatabaseField(columnName = "udid")
    private String uniqueDeviceId;

    // VendorId
    @Expose
    @SerializedName("vdid")
    @DatabaseField(columnName = "vendorId")
    private String vendorId = Constant.DefaultValue.NULL;

    // 是否越狱
    @Expose
    @SerializedName("jb")
    @DatabaseField(columnName = "jb")
    private String jb = Constant.DefaultValue.NULL;

    // 管理员权限判断
    @Expose
    @SerializedName("adm")
    @DatabaseField(columnName = "adm")
    private String admonitor = Constant.DefaultValue.NULL;

    /**
     * The package name travels under the short key pn and is stored in column pn, starting as the
     * NULL constant.
     */
    @Expose
    @SerializedName("pn")
    @DatabaseField(columnName = "pn")
    private String packageName = Constant.DefaultValue.NULL;

    /**
     * From here down the JSON key and the column name differ: cpu, gpu, imei and emn are stored in
     * columns ref0 to ref3, and the reserved columns declared below start at ref4. Any other use
     * of ref0 to ref3 would share a column with these values.
     */
    @Expose
    @SerializedName("cpu")
    @DatabaseField(columnName = "ref0")
    private String cpuInfo;

    /**
     * gpuInfo is stored in column ref1 and starts as Java null, not the NULL constant.
     */
    @Expose
    @SerializedName("gpu")
    @DatabaseField(columnName = "ref1")
    private String gpuInfo;

    /**
     * The IMEI is stored in column ref2 and sent under key imei. It starts as null, which Gson
     * omits from the output unless it is configured to write nulls.
     */
    @Expose
    @SerializedName("imei")
    @DatabaseField(columnName = "ref2")
    private String imei;

    /**
     * Stored in column ref3 and sent under key emn; nothing in this class computes it, and only
     * setEmulatorIndex sets it.
     */
    @Expose
    @SerializedName("emn")
    @DatabaseField(columnName = "ref3")
    private String emulatorIndex;


    // 备用字段
    @Exclude
    @DatabaseField(columnName = "ref4")
    private String reservedField4;
    /**
     * Reserved columns ref5 through ref9 have no getters or setters, but ORMLite can still load
     * values into them from existing rows.
     */
    @Exclude
    @DatabaseField(columnName = "ref5")
    private String reservedField5;
    @Exclude
    @DatabaseField(columnName = "ref6")
    private String reservedField6;
    @Exclude
    @DatabaseField(columnName = "ref7")
    private String reservedField7;
    @Exclude
    @DatabaseField(columnName = "ref8")
    private String reservedField8;
    @Exclude
    @DatabaseField(columnName = "ref9")
    private String reservedField9;

    /**
     * ext has no accessor, but equals and hashCode include it, so a value loaded from the database
     * makes otherwise identical objects unequal.
     */
    @Exclude
    @DatabaseField(columnName = "ext")
    private String ext;

    /**
     * Zero until ORMLite inserts the row and assigns the generated id.
     */
    public int getId() {
        return id;
    }

    /**
     * Returns the inherited sdkVersion field; this class adds only the chained setter below.
     */
    @Override
    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public DeviceInfo setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * deviceId, newDeviceId and uniqueDeviceId are separate columns sent as did, ndid and udid.
     * Setting one never changes the others, and of the three only deviceId starts as the NULL
     * constant.
     */
    public DeviceInfo setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    public DeviceInfo setNewDeviceId(String newDeviceId) {
        this.newDeviceId = newDeviceId;
        return this;
    }

    public String getUniqueDeviceId() {
        return uniqueDeviceId;
    }

    public DeviceInfo setUniqueDeviceId(String uniqueDeviceId) {
        this.uniqueDeviceId = uniqueDeviceId;
        return this;
    }

    public String getAdId() {
        return adId;
    }

    public DeviceInfo setAdId(String adId) {
        this.adId = adId;
        return this;
    }

    public String getAfid() {
        return afid;
    }

    public DeviceInfo setAfid(String afid) {
        this.afid = afid;
        return this;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * androidId has no default, so it stays null until this is called.
     */
    public DeviceInfo setAndroidId(String androidId) {
        this.androidId = androidId;
        return this;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public DeviceInfo setDeviceType(String deviceType) {
        this.deviceType = deviceType;
        return this;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * deviceModel has no default either, so it is null until set and is then stored and sent under
     * dmd as given.
     */
    public DeviceInfo setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        return this;
    }

    public String getDeviceSys() {
        return deviceSys;
    }

    public DeviceInfo setDeviceSys(String deviceSys) {
        this.deviceSys = deviceSys;
        return this;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public DeviceInfo setDeviceName(String deviceName) {
        this.deviceName = deviceName;
        return this;
    }

    @Override
    public String getDeviceCarrier() {
        return deviceCarrier;
    }

    /**
     * Writes the inherited deviceCarrier field that getDeviceCarrier returns.
     */
    public DeviceInfo setDeviceCarrier(String deviceCarrier) {
        this.deviceCarrier = deviceCarrier;
        return this;
    }

    public String getMac() {
        return mac;
    }

    public DeviceInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public String getIdfa() {
        return idfa;
    }

    public DeviceInfo setIdfa(String idfa) {
        this.idfa = idfa;
        return this;
    }

    public String getVendorId() {
        return vendorId;
    }

    public DeviceInfo setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    /**
     * getIpAddress and setIp have different names but both use the inherited ipAddress field.
     */
    @Override
    public String getIpAddress() {
        return this.ipAddress;
    }

    public DeviceInfo setIp(String ip) {
        this.ipAddress = ip;
        return this;
    }

    @Override
    public String getNetwork() {
        return this.network;
    }

    /**
     * setNet writes the inherited network field that getNetwork returns.
     */
    public DeviceInfo setNet(String net) {
        this.network = net;
        return this;
    }

    @Override
    public String getOsType() {
        return this.osType;
    }

    /**
     * Writes the inherited osType field that getOsType returns.
     */
    public DeviceInfo setOsType(String osType) {
        this.osType = osType;
        return this;
    }

    public String getJb() {
        return jb;
    }

    /**
     * setJb returns void, unlike the other setters, so it cannot sit in the middle of a setter
     * chain.
     */
    public void setJb(String jb) {
        this.jb = jb;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * resolution starts as null and is kept as whatever text is passed; nothing here parses or
     * checks it.
     */
    public DeviceInfo setResolution(String resolution) {
        this.resolution = resolution;
        return this;
    }

    public String getSsid() {
        return ssid;
    }

    public DeviceInfo setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    public String getBssid() {
        return bssid;
    }

    public DeviceInfo setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    public String getMemory() {
        return memory;
    }

    public DeviceInfo setMemory(String memory) {
        this.memory = memory;
        return this;
    }

    public String getDisk() {
        return disk;
    }

    public DeviceInfo setDisk(String disk) {
        this.disk = disk;
        return this;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    /**
     * The device time is stored as text exactly as given and is sent under dt; nothing here
     * formats it or compares it with other times.
     */
    public DeviceInfo setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
        return this;
    }

    public String getCountry() {
        return country;
    }

    public DeviceInfo setCountry(String country) {
        this.country = country;
        return this;
    }

    public String getSimOperatorCode() {
        return simOperatorCode;
    }

    public DeviceInfo setSimOperatorCode(String simOperatorCode) {
        this.simOperatorCode = simOperatorCode;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public DeviceInfo setLanguage(String language) {
        this.language = language;
        return this;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Stored in column phone_number and sent under key phn exactly as given; nothing in this class
     * checks its format.
     */
    public DeviceInfo setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public String getMainBoard() {
        return mainBoard;
    }

    public DeviceInfo setMainBoard(String mainBoard) {
        this.mainBoard = mainBoard;
        return this;
    }

    public String getAdmonitor() {
        return admonitor;
    }

    public DeviceInfo setAdmonitor(String admonitor) {
        this.admonitor = admonitor;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public DeviceInfo setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * This setter comes before its getter in the file, but the pair maps to column ref0 and JSON
     * key cpu.
     */
    public DeviceInfo setCpuInfo(String cpuInfo) {
        this.cpuInfo = cpuInfo;
        return this;
    }

    public String getCpuInfo() {
        return cpuInfo;
    }

    public DeviceInfo setGpuInfo(String gpuInfo) {
        this.gpuInfo = gpuInfo;
        return this;
    }

    public String getGpuInfo() {
        return gpuInfo;
    }

    public String getImei() {
        return imei;
    }

    public DeviceInfo setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public String getEmulatorIndex() {
        return emulatorIndex;
    }

    public DeviceInfo setEmulatorIndex(String emulatorIndex) {
        this.emulatorIndex = emulatorIndex;
        return this;
    }

    /**
     * Equality includes the generated id, so a DeviceInfo built in memory (id 0) does not equal
     * the saved copy with its assigned id. Objects.equals lets null fields match null fields and
     * NULL-constant defaults match each other.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceInfo)) return false;
        DeviceInfo that = (DeviceInfo) o;
        return getId() == that.getId() &&
                Objects.equals(getAdId(), that.getAdId()) &&
                Objects.equals(getAfid(), that.getAfid()) &&
                Objects.equals(getAndroidId(), that.getAndroidId()) &&
                Objects.equals(getBssid(), that.getBssid()) &&
                Objects.equals(getCountry(), that.getCountry()) &&
                Objects.equals(getDeviceId(), that.getDeviceId()) &&
                Objects.equals(getDeviceModel(), that.getDeviceModel()) &&
                Objects.equals(getDeviceName(), that.getDeviceName()) &&
                Objects.equals(getDeviceSys(), that.getDeviceSys()) &&
                Objects.equals(getDeviceTime(), that.getDeviceTime()) &&
                Objects.equals(getDeviceType(), that.getDeviceType()) &&
                Objects.equals(getDisk(), that.getDisk()) &&
                Objects.equals(getIdfa(), that.getIdfa()) &&
                Objects.equals(getLanguage(), that.getLanguage()) &&
                Objects.equals(getMac(), that.getMac()) &&
                Objects.equals(getMainBoard(), that.getMainBoard()) &&
                Objects.equals(getMemory(), that.getMemory()) &&
                Objects.equals(getNewDeviceId(), that.getNewDeviceId()) &&
                Objects.equals(getPhoneNumber(), that.getPhoneNumber()) &&
                Objects.equals(getResolution(), that.getResolution()) &&
                Objects.equals(getSimOperatorCode(), that.getSimOperatorCode()) &&
                Objects.equals(getSsid(), that.getSsid()) &&
                Objects.equals(getUniqueDeviceId(), that.getUniqueDeviceId()) &&
                Objects.equals(getVendorId(), that.getVendorId()) &&
                Objects.equals(getJb(), that.getJb()) &&
                Objects.equals(getAdmonitor(), that.getAdmonitor()) &&
                Objects.equals(getPackageName(), that.getPackageName()) &&
                Objects.equals(getCpuInfo(), that.getCpuInfo()) &&
                Objects.equals(getGpuInfo(), that.getGpuInfo()) &&
                Objects.equals(getImei(), that.getImei()) &&
                Objects.equals(getEmulatorIndex(), that.getEmulatorIndex()) &&
                Objects.equals(reservedField6, that.reservedField6) &&
                Objects.equals(reservedField7, that.reservedField7) &&
                Objects.equals(reservedField8, that.reservedField8) &&
                Objects.equals(reservedField9, that.reservedField9) &&
                Objects.equals(ext, that.ext);
    }

    /**
     * Hashes the same values that equals compares, so equal objects share a hash code. Changing
     * any of these fields after the object is used as a HashMap key or HashSet element changes its
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getId(), getAdId(), getAfid(), getAndroidId(), getBssid(), getCountry(),
                getDeviceId(), getDeviceModel(), getDeviceName(), getDeviceSys(), getDeviceTime(),
                getDeviceType(), getDisk(), getIdfa(), getLanguage(), getMac(), getMainBoard(),
                getMemory(), getNewDeviceId(), getPhoneNumber(), getResolution(),
                getSimOperatorCode(), getSsid(), getUniqueDeviceId(), getVendorId(), getJb(),
                getAdmonitor(), getPackageName(), getCpuInfo(), getGpuInfo(), getImei(),
                getEmulatorIndex(), reservedField6, reservedField7, reservedField8, reservedField9,
                ext);
    }

    @Override
    public String toString() {
        // Prints inherited values such as sdkVersion and ipAddress along with the identifiers, the
        // phone number and the IMEI, so any log of this string contains those values.
        return "DeviceInfo{" +
                "id=" + id +
                ", sdkVersion='" + sdkVersion + '\'' +
                ", udid='" + uniqueDeviceId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", newDeviceId='" + newDeviceId + '\'' +
                ", adId='" + adId + '\'' +
                ", afid='" + afid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", deviceSys='" + deviceSys + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceCarrier='" + deviceCarrier + '\'' +
                ", mac='" + mac + '\'' +
                ", idfa='" + idfa + '\'' +
                ", vendorId='" + vendorId + '\'' +
                ", jb='" + jb + '\'' +
                ", ip='" + ipAddress + '\'' +
                ", net='" + network + '\'' +
                ", osType='" + osType + '\'' +
                ", resolution='" + resolution + '\'' +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", memory='" + memory + '\'' +
                ", disk='" + disk + '\'' +
                ", mainBoard='" + mainBoard + '\'' +
                ", deviceTime='" + deviceTime + '\'' +
                ", country='" + country + '\'' +
                ", simOperatorCode='" + simOperatorCode + '\'' +
                ", language='" + language + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", admonitor='" + admonitor + '\'' +
                ", packageName='" + packageName + '\'' +
                ", cpuInfo='" + cpuInfo + '\'' +
                ", gpuInfo='" + gpuInfo + '\'' +
                ", imei='" + imei + '\'' +
                ", emulatorIndex='" + emulatorIndex + '\'' +
                '}';
    }
}
