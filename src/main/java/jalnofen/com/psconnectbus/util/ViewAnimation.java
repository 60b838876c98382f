/*
 * Fades a view in over 500 ms. The animation changes only how the view is drawn, not its alpha
 * property.
 */
package jalnofen.com.psconnectbus.util;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class ViewAnimation {

    public static void fadeIn(View view) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        view.startAnimation(animation);
    }
}
