/*
 * Plain data holder for one app, filled through setters and read by the list adapters in this
 * package. The label, id, checked and system fields are package-visible, and running is public, so
 * RunningAppAdapter reads running directly; system and running have setters but no getter.
 */
package battery.doctor.fastcharge.adapter;

import android.graphics.drawable.Drawable;

public class AppInfo {

    CharSequence label;
    boolean system;
    /**
     * Read as a field by RunningAppAdapter to choose between an enabled stop button and the
     * stopped status text.
     */
    public boolean running;
    int id;
    /**
     * Chooses the checked or unchecked image in AppListAdapter and the remove or add icon in
     * AppToggleAdapter.
     */
    boolean checked;
    /**
     * AppListAdapter shows this as kB, MB or GB and RunningAppAdapter divides it by 1024 before
     * comparing with total megabytes, so both take it as kilobytes.
     */
    private int memory;
    private String packageName;
    private Drawable icon;
    private String appType;

    public Drawable getIcon() {
        return this.icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setLabel(CharSequence label) {
        this.label = label;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    public void setMemory(int memory) {
        this.memory = memory;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public int getId() {
        return this.id;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getMemory() {
        return this.memory;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public String getAppType() {
        return this.appType;
    }
}
