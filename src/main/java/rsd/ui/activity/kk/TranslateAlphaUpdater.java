/*
 * Animates one row of the KKDeviceMatchActivity stack on each frame. It moves the row vertically,
 * resizes it through equal left and right margins, and tints its background with an alpha derived
 * from the row's index. The last row moving up fades its children out, and the second-to-last row
 * moving down fades them in, both driven by the animated fraction.
 */
package rsd.ui.activity.kk;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewGroup;

class TranslateAlphaUpdater implements ValueAnimator.AnimatorUpdateListener {
    TranslateAlphaUpdater(KKDeviceMatchActivity activity, View view, int position) {
        this.activity = activity;
        this.view = view;
        this.position = position;

        this.baseTranslationY = 0;
        this.baseLeftMargin = 0;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float translateY = (float) animation.getAnimatedValue();
        // The base offset is read on the first frame, so the motion starts from the view's current
        // translation.
        if (baseTranslationY == 0) {
            // snap the starting offset to a whole multiple of the item margin
            baseTranslationY = view.getTranslationY();
            baseTranslationY = baseTranslationY - baseTranslationY % activity.itemMargin;
        }
        // With an itemMargin of 20 and a starting translation of 45, the base becomes 40, and each
        // frame adds the animated value to it.
        view.setTranslationY(baseTranslationY + translateY);

        Drawable drawable = view.getBackground();
        drawable = DrawableCompat.wrap(drawable);

        int alpha = activity.alphaForIndex(position);
        int direction = (translateY <= 0 ? -1 : 1);
        // Alpha rises with the fraction when the row moves down and falls when it moves up; for
        // example, base 100, step 50 and fraction 0.5 moving upward give 75.
        alpha += activity.alphaStep * direction * animation.getAnimatedFraction();
        if (alpha > 255) {
            alpha = 255;
        }

        int color = ColorUtils.setAlphaComponent(0xFF00CBFF, alpha);
        boolean translateTop = (position == activity.itemCount - 1 && direction == -1);
        if (translateTop) {
            ViewGroup viewGroup = (ViewGroup) view;
            int cnt = viewGroup.getChildCount();
            for (int i = 0; i < cnt; i++) {
                float a = 1 - animation.getAnimatedFraction();
                viewGroup.getChildAt(i).setAlpha(a);
            }
        }

        boolean translateBottom = (position == activity.itemCount - 2 && direction == 1);
        if (translateBottom) {
            ViewGroup viewGroup = (ViewGroup) view;
            float a = animation.getAnimatedFraction();
            int cnt = viewGroup.getChildCount();
            for (int i = 0; i < cnt; i++) {
                viewGroup.getChildAt(i).setAlpha(a);
            }
        }

        DrawableCompat.setTint(drawable, color);
        view.setBackground(drawable);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // The margin base is captured on the first frame that reads it non-zero. With a base of 30
        // and a translateY of 10, both margins become 20.
        if (baseLeftMargin == 0) {
            baseLeftMargin = params.leftMargin;
        }

        params.leftMargin = (int) (baseLeftMargin - translateY);
        params.rightMargin = params.leftMargin;
        view.setLayoutParams(params);
    }

    final KKDeviceMatchActivity activity;
    final View view;
    final int position;
    int baseLeftMargin;
    float baseTranslationY;
}
