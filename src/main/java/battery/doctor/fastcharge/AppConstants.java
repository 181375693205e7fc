/*
 * Declares a final class with no members, so nothing can extend it.
 */
package battery.doctor.fastcharge;

public final class AppConstants {
}
