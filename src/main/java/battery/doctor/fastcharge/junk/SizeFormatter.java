/*
 * Turns a byte count into a short string: KB below 1 MiB, MB below 1 GiB and GB above. It keeps
 * two decimals under 10, one under 100 and none from 100 up, and drops trailing zeros.
 */
package battery.doctor.fastcharge.junk;

import java.text.DecimalFormat;

public class SizeFormatter {
    public static String format(double totalSize) {
        String display = "";
        double temp = 0.0;
        if (totalSize < 1024.0 * 1024.0) {
            temp = totalSize / 1024.0;
            // Example: 2,560 bytes is 2.5 KB and prints "2.5 KB"; 0 bytes prints "0 KB".
            if (temp < 10) {
                display = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                display = new DecimalFormat("#.#").format(temp);
            } else {
                display = new DecimalFormat("#").format(temp);
            }
            display += " KB";
        } else if (totalSize < 1024 * 1024 * 1024) {
            temp = totalSize / (1024.0 * 1024.0);
            if (temp < 10) {
                display = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                display = new DecimalFormat("#.#").format(temp);
            } else {
                // Example: 300 MB is past 100, so it prints "300 MB" with no decimals.
                display = new DecimalFormat("#").format(temp);
            }
            display += " MB";
        } else {
            // The divisor is an int, but totalSize is a double, so the division keeps fractions.
            temp = totalSize / (1024 * 1024 * 1024);
            if (temp < 10) {
                display = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                display = new DecimalFormat("#.#").format(temp);
            } else {
                display = new DecimalFormat("#").format(temp);
            }
            display += " GB";
        }
        return display;
    }
}
