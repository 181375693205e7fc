package battery.doctor.fastcharge.util;

import java.io.Serializable;

/**
 * One battery-saving mode: its id, name, the six device switches as "0"/"1" strings (the ringer holds
 * an AudioManager ringer mode "0".."2"), the screen timeout label ("15s".."30m"), the brightness
 * ("1000" = automatic, else "N%") and whether the user may edit it. Stored by SettingsStore; the
 * running flag (checked) is not stored, the saver screen rebuilds it.
 */
public class ModeInfo implements Serializable {

    /**
     * The version is fixed so that serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The no-arg constructor leaves id at 0. SettingsStore assigns the stored id itself, so this
     * value is not what gets saved.
     */
    private int id;
    private String name = "";
    private String wifi = "1";
    private String bluetooth = "1";
    private String sync = "1";
    private String mobileData = "1";
    private String ringerMode = "2";
    private String vibration = "1";
    private String screenTimeout = "1m";
    /**
     * "1000" marks automatic brightness, while other values are "N%".
     */
    private String brightness = "1000";
    /**
     * The flag is kept as the string "true" or "false", matching how SettingsStore stores it.
     */
    private String editable = "true";
    /**
     * SettingsStore neither writes nor reads this field, so every loaded mode starts at 0.
     */
    private int checked;

    /** A new, editable mode with everything left on. */
    public ModeInfo() {
    }

    public ModeInfo(int id, String name, String wifi, String bluetooth, String sync, String mobileData,
            String ringerMode, String vibration, String screenTimeout, String brightness, String editable) {
        this.id = id;
        this.name = name;
        this.wifi = wifi;
        this.bluetooth = bluetooth;
        this.sync = sync;
        this.mobileData = mobileData;
        this.ringerMode = ringerMode;
        this.vibration = vibration;
        this.screenTimeout = screenTimeout;
        this.brightness = brightness;
        this.editable = editable;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWifi() {
        return wifi;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public String getSync() {
        return sync;
    }

    public String getMobileData() {
        return mobileData;
    }

    public String getRingerMode() {
        return ringerMode;
    }

    public String getVibration() {
        return vibration;
    }

    public String getScreenTimeout() {
        return screenTimeout;
    }

    public void setScreenTimeout(String screenTimeout) {
        this.screenTimeout = screenTimeout;
    }

    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(String brightness) {
        this.brightness = brightness;
    }

    public String getEditable() {
        return editable;
    }

    /** 1 while this mode is the running one (drawn as the checked radio). */
    public int getChecked() {
        return checked;
    }

    /**
     * This setter writes the checked field that getChecked returns.
     */
    public void setRunning(int running) {
        this.checked = running;
    }

    /** Setters for the add-mode screen's six switches, in the order the saver applies them. */
    public void setWifi(String value) {
        this.wifi = value;
    }

    public void setBluetooth(String value) {
        this.bluetooth = value;
    }

    public void setSync(String value) {
        this.sync = value;
    }

    public void setMobileData(String value) {
        this.mobileData = value;
    }

    public void setRingerMode(String value) {
        this.ringerMode = value;
    }

    public void setVibration(String value) {
        this.vibration = value;
    }
}
