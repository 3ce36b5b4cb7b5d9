/*
 * Groups the file paths of a clock's background, dial and three hand images.
 */
package app.clock;

public class ClockImagePaths {
    public String backgroundPath, hourHandPath, minuteHandPath, secondHandPath, dialPath;
}
