/*
 * Tints a SwitchCompat's track and thumb with a state-dependent color list built from one tint
 * color. applySwitchTint passes each non-null drawable to buildSwitchTint, which picks fixed
 * disabled and normal colors from ResourceIds by part and theme. applyTint then mutates and wraps
 * the drawable before setting the list.
 */
package com.app.ids.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;

import com.app.ids.ResourceIds;

public final class SwitchTinter {
    private static Drawable buildSwitchTint(Context context, Drawable drawable, int tintColor, boolean isThumb, boolean isEnabled, boolean isDark) {
        if (isDark) {
            tintColor = ColorUtils.brighten(tintColor, 1.1f);
        }
        // Passes 0.5f only for an enabled track and 1f otherwise; applySwitchTint always passes
        // isEnabled true, so the track gets 0.5f and the thumb 1f.
        tintColor = ColorUtils.withAlpha(tintColor, isEnabled && !isThumb ? 0.5f : 1f);

        int disabledColor;
        int normalColor;
        if (isThumb) {
            disabledColor = ContextCompat.getColor(context, isDark ? ResourceIds.Colors.ate_switch_thumb_disabled_dark : ResourceIds.Colors.ate_switch_thumb_disabled_light);
            normalColor = ContextCompat.getColor(context, isDark ? ResourceIds.Colors.ate_switch_thumb_normal_dark : ResourceIds.Colors.ate_switch_thumb_normal_light);
        } else {
            disabledColor = ContextCompat.getColor(context, isDark ? ResourceIds.Colors.ate_switch_track_disabled_dark : ResourceIds.Colors.ate_switch_track_disabled_light);
            normalColor = ContextCompat.getColor(context, isDark ? ResourceIds.Colors.ate_switch_track_normal_dark : ResourceIds.Colors.ate_switch_track_normal_light);
        }
        normalColor = isEnabled ? normalColor : ColorUtils.desaturate(normalColor);

        // ColorStateList uses the first row whose states all match, so order matters: disabled
        // always gets disabledColor; enabled but neither activated nor checked gets normalColor;
        // activated or checked gets tintColor.
        return applyTint(drawable, new ColorStateList(
                new int[][] {
                        new int[] { -android.R.attr.state_enabled },
                        new int[] { android.R.attr.state_enabled, -android.R.attr.state_activated, -android.R.attr.state_checked },
                        new int[] { android.R.attr.state_enabled, android.R.attr.state_activated },
                        new int[] { android.R.attr.state_enabled, android.R.attr.state_checked }
                },
                new int[] { disabledColor, normalColor, tintColor, tintColor }
        ));
    }

    public static Drawable applyTint(Drawable input, ColorStateList states) {
        if (input == null) return null;
        // mutate() comes first so the tint does not reach other drawables sharing this one's
        // constant state.
        input = DrawableCompat.wrap(input.mutate());
        DrawableCompat.setTintList(input, states);
        return input;
    }

    /**
     * invertTintedThemeBg becomes isDark, choosing the dark colors and brightening the tint.
     */
    public static void applySwitchTint(SwitchCompat switchCompat, int tintColor, boolean invertTintedThemeBg) {
        if (switchCompat.getTrackDrawable() != null) {
            switchCompat.setTrackDrawable(buildSwitchTint(switchCompat.getContext(), switchCompat.getTrackDrawable(), tintColor, false, true, invertTintedThemeBg));
        }
        if (switchCompat.getThumbDrawable() != null) {
            switchCompat.setThumbDrawable(buildSwitchTint(switchCompat.getContext(), switchCompat.getThumbDrawable(), tintColor, true, true, invertTintedThemeBg));
        }
    }
}
