package battery.doctor.fastcharge.util;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;

import battery.doctor.fastcharge.ActivityQC;

/**
 * Static readings of memory, CPU and battery for the info screen, the widget and the service: the
 * memory figures from ActivityManager, the CPU figures from /proc and the cpufreq/thermal files.
 * Where a file is missing the CPU model and clock range read "N/A", a core's clock reads "Offline",
 * and the CPU temperature falls back to the last battery temperature the app received
 * (ActivityQC.batteryTemperature).
 */
public class BatteryStats {

    private static final String CPU_DIR = "/sys/devices/system/cpu/cpu";

    /**
     * These are static caches shared by all callers. Only refreshCpuTemperature and readCpuInfo
     * update them.
     */
    private static int cpuTemperature;
    private static String cpuModel = "N/A";
    private static String clockRange = "N/A";
    /**
     * Both start at 0, so the first getCpuUsage delta runs from boot.
     */
    private static long lastTotalTime;
    private static long lastIdleTime;

    /** Used memory as a percentage of the total, 0..100. */
    public static int getMemoryPercent(Context context) {
        ActivityManager.MemoryInfo memoryInfo = readMemory(context);
        // A zero total would divide by zero below.
        if (memoryInfo.totalMem <= 0) {
            return 0;
        }
        // The multiply runs before the divide and in long: total 1000 with 250 available gives
        // 750*100/1000 = 75.
        return (int) ((memoryInfo.totalMem - memoryInfo.availMem) * 100 / memoryInfo.totalMem);
    }

    /** Free memory in MB. */
    public static int getAvailableMemory(Context context) {
        // 1048576 bytes = 1 MB.
        return (int) (readMemory(context).availMem / 1048576L);
    }

    private static ActivityManager.MemoryInfo readMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * Re-reads the first thermal zone into the cached CPU temperature, in tenths of a degree C.
     * Zones report millidegrees or whole degrees; both are scaled to tenths.
     */
    public static void refreshCpuTemperature() {
        String text = read("/sys/class/thermal/thermal_zone0/temp");
        try {
            long value = Long.parseLong(text);
            // For example, 45000 millidegrees gives 450 and 45 degrees gives 450. A reading of
            // exactly 1000 takes the whole-degree branch.
            cpuTemperature = (int) (value > 1000 ? value / 100 : value * 10);
        } catch (NumberFormatException e) {
            // A missing file reads as "", which fails to parse and lands here.
            cpuTemperature = ActivityQC.batteryTemperature;
        }
    }

    /** The cached CPU temperature in tenths of a degree C (450 = 45.0 C). */
    public static int getCpuTemperature() {
        return cpuTemperature;
    }

    /** Reads the CPU model, the clock range and the temperature into the cache. */
    public static void readCpuInfo() {
        String model = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                // "Hardware" always replaces the model, even over an earlier match. "model name"
                // and "Processor" count only when nothing has matched yet.
                if (value.length() > 0 && (name.equals("Hardware") || (model == null
                        && (name.equals("model name") || name.equals("Processor"))))) {
                    model = value;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        // The cache is set once, after the whole file is read, so a read error keeps the last good
        // line or "N/A".
        cpuModel = model == null ? "N/A" : model;
        try {
            // A missing cpufreq file reads as "", which parseLong rejects, so the range becomes
            // "N/A".
            long minKhz = Long.parseLong(read(CPU_DIR + "0/cpufreq/cpuinfo_min_freq"));
            long maxKhz = Long.parseLong(read(CPU_DIR + "0/cpufreq/cpuinfo_max_freq"));
            clockRange = formatKhz(minKhz) + " - " + formatKhz(maxKhz);
        } catch (NumberFormatException e) {
            clockRange = "N/A";
        }
        // readCpuInfo also refreshes the temperature cache.
        refreshCpuTemperature();
    }

    /** "N/A" or the model as /proc/cpuinfo names it. */
    public static String getCpuModel() {
        return cpuModel;
    }

    public static int getCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** For example "300 MHz - 2.2 GHz", or "N/A". */
    public static String getClockRange() {
        return clockRange;
    }

    /**
     * CPU busy time in percent (0..100) since the previous call, from /proc/stat; the first call
     * measures since boot. 0 when /proc/stat cannot be read.
     */
    public static synchronized float getCpuUsage() {
        // Only the first line, the aggregate "cpu" row, is used. An unreadable file gives a single
        // "" field, which fails the length check and returns 0.
        String[] fields = read("/proc/stat").split("\n")[0].trim().split("\\s+");
        if (fields.length < 5 || !fields[0].equals("cpu")) {
            return 0;
        }
        long total = 0;
        long idle = 0;
        try {
            for (int i = 1; i < fields.length; i++) {
                long value = Long.parseLong(fields[i]);
                total += value;
                // idle and iowait
                if (i == 4 || i == 5) {
                    idle += value;
                }
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        // The baselines are updated before the zero check, so two calls in quick succession give 0
        // rather than a stale value.
        long totalDelta = total - lastTotalTime;
        long idleDelta = idle - lastIdleTime;
        lastTotalTime = total;
        lastIdleTime = idle;
        // A zero or negative delta means no ticks passed, or the counters went backwards. Either
        // way the result is 0 rather than a division.
        if (totalDelta <= 0) {
            return 0;
        }
        // For example, totalDelta 200 and idleDelta 150 give 50*100/200 = 25.0.
        return (totalDelta - idleDelta) * 100.0f / totalDelta;
    }

    public static String getCpu0Clock() {
        return getCpuClock(0);
    }

    public static String getCpu1Clock() {
        return getCpuClock(1);
    }

    public static String getCpu2Clock() {
        return getCpuClock(2);
    }

    public static String getCpu3Clock() {
        return getCpuClock(3);
    }

    public static String getCpu4Clock() {
        return getCpuClock(4);
    }

    public static String getCpu5Clock() {
        return getCpuClock(5);
    }

    public static String getCpu6Clock() {
        return getCpuClock(6);
    }

    public static String getCpu7Clock() {
        return getCpuClock(7);
    }

    /** The core's current clock, e.g. "1200 MHz", or "Offline" when it has none. */
    private static String getCpuClock(int core) {
        try {
            // An offline core has no readable frequency file. read gives "", and the parse failure
            // becomes "Offline".
            return formatKhz(Long.parseLong(read(CPU_DIR + core + "/cpufreq/scaling_cur_freq")));
        } catch (NumberFormatException e) {
            return "Offline";
        }
    }

    private static String formatKhz(long khz) {
        // Below 1 GHz the value is whole MHz truncated, so 300000 kHz gives "300 MHz". At 1 GHz
        // and above: 2200000 gives "2.2 GHz" and 1000000 gives "1 GHz".
        if (khz < 1000000) {
            return (khz / 1000) + " MHz";
        }
        return new DecimalFormat("0.##").format(khz / 1000000.0) + " GHz";
    }

    /** The file's text, trimmed, or "" when it cannot be read. */
    public static String read(String path) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline is appended after every line, and the trailing one is removed by
                // trim() below.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // The finally block still closes the reader after this return.
            return "";
        } finally {
            close(reader);
        }
        return text.toString().trim();
    }

    private static void close(BufferedReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
