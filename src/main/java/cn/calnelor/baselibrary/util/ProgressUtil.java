/*
 * Shows a long count on a ProgressBar whose max is an int. calcProgressToViewAndMark shrinks the
 * total into int range, stores the resulting divisor as the bar's tag, and sets max and progress.
 * updateProgressToViewWithMark reuses that tag to scale later counts and writes a percentage into
 * tvValue. Animation is requested only on API 24 and above.
 */
package cn.calnelor.baselibrary.util;

import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressUtil {

    public static void updateProgressToViewWithMark(ProgressBar progressBar, long transfered, TextView tvValue, TextView tvLabel) {
        updateProgressToViewWithMark(progressBar, transfered, true, tvValue, tvLabel);
    }

    public static void updateProgressToViewWithMark(ProgressBar progressBar, long transfered, boolean animate, TextView tvValue, TextView tvLabel) {
        Object mark = progressBar.getTag();
        // Nothing happens until calcProgressToViewAndMark has set the divisor tag.
        if (mark == null) return;
        int progress = (int) (transfered / ((Integer) mark));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, animate);
        } else {
            progressBar.setProgress(progress);
        }
        // The percent comes from the bar's own progress and max and is truncated, e.g. 50 of 200
        // gives 25.
        tvValue.setText("已完成" + (int) (progressBar.getProgress() / (float) progressBar.getMax() * 100) + "%");
    }

    public static void calcProgressToViewAndMark(ProgressBar progressBar, long transfered, long total) {
        calcProgressToViewAndMark(progressBar, transfered, total, true);
    }

    public static void calcProgressToViewAndMark(ProgressBar progressBar, long transfered, long total, boolean animate) {
        int _total = reducePrecision(total);
        int divisor;
        // With a zero total, the division below would divide by zero, so the divisor falls back to
        // 1.
        if (_total == 0) divisor = 1;
        else {
            divisor = (int) (total / _total);
        }
        progressBar.setTag(divisor);
        int progress = (int) (transfered / divisor);
        progressBar.setMax(_total);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, animate);
        } else {
            progressBar.setProgress(progress);
        }
    }

    /**
     * 通过除法使数字精度降到int所允许的最大范围
     *
     * @param value 原始值
     * @return 降低精度后的值
     */
    private static int reducePrecision(long value) {
        // 通过除法使数字精度降到int所允许的最大范围
        int divisor = 10;
        if (value <= Integer.MAX_VALUE) {
            return (int) value;
        }
        // Divisors grow 10, 50, 250 and onward. For example, 5,000,000,000 becomes 500,000,000
        // after one step, and the caller then derives divisor 10.
        while (value > Integer.MAX_VALUE) {
            value /= divisor;
            divisor *= 5;
        }
        return (int) value;
    }
}
