/*
 * Holds one schedule entry: an enabled flag, start and end hour and minute, the mode id to apply,
 * and a recovery mode id. Values arrive as strings, through the constructor or the setters, and
 * are parsed to ints at once, so a non-numeric string throws NumberFormatException at that point.
 * ScheduleAdapter reads the times, the mode id and the enabled flag to build its rows. setEnabled
 * is the only setter that takes a boolean.
 */
package battery.doctor.fastcharge.adapter;

public class ScheduleItem {

    private int startHour;
    private int startMinute;
    private boolean enabled;
    private int endHour;
    private int endMinute;
    private int modeId;
    private int recoveryModeId;

    public ScheduleItem(String enable, String startHour, String startMinute, String endHour, String endMinute, String modeId, String recoveryModeId) {
        // Only the exact, case-sensitive string "true" enables the item; "True", "1" or any other
        // text leaves it disabled, and a null string throws.
        if(enable.equals("true")){
            this.enabled = true;
        }else{
            this.enabled = false;
        }
        // No range check is made, so an hour of 25 or a minute of 75 is stored as given and
        // ScheduleAdapter displays it as given.
        this.startHour = Integer.parseInt(startHour);
        this.startMinute = Integer.parseInt(startMinute);
        this.endHour = Integer.parseInt(endHour);
        this.endMinute = Integer.parseInt(endMinute);
        this.modeId = Integer.parseInt(modeId);
        // The recovery mode id is kept as a plain int with no decoding here.
        this.recoveryModeId = Integer.parseInt(recoveryModeId);
    }

    public void setStartHour(String startHour) {
        this.startHour = Integer.parseInt(startHour);
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public int getStartHour() {
        return this.startHour;
    }

    public void setStartMinute(String startMinute) {
        this.startMinute = Integer.parseInt(startMinute);
    }

    public int getStartMinute() {
        return this.startMinute;
    }

    public void setEndHour(String endHour) {
        this.endHour = Integer.parseInt(endHour);
    }

    public int getEndHour() {
        return this.endHour;
    }

    public void setEndMinute(String endMinute) {
        this.endMinute = Integer.parseInt(endMinute);
    }

    public int getEndMinute() {
        return this.endMinute;
    }

    public void setModeId(String modeId) {
        this.modeId = Integer.parseInt(modeId);
    }

    public int getModeId() {
        return this.modeId;
    }

    public void setRecoveryModeId(String recoveryModeId) {
        this.recoveryModeId = Integer.parseInt(recoveryModeId);
    }

    public int getRecoveryModeId() {
        return this.recoveryModeId;
    }
}
