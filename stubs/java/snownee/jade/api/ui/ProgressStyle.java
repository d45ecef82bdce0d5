// Stand-in for Jade's ProgressStyle: a progress bar's two colours.
package snownee.jade.api.ui;

public class ProgressStyle {
    public int primary = 0xFFFFFF, secondary = 0xFFFFFF;

    public ProgressStyle color(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
        return this;
    }
}
