/*
 * Holds a flat table of named int ids, grouped in the nested Colors class, that other code passes
 * wherever an int color id is expected, as SwitchTinter does when it hands them to
 * ContextCompat.getColor. Most entries get their value in the declaration, which makes them
 * compile-time constants whose values are copied into the code that reads them, so changing one
 * means recompiling its users. Eight switch thumb and track entries are blank finals that get
 * their values only in the static block at the end of Colors. No value is computed or checked, and
 * every field is static final, so there is no shared mutable state.
 */
package com.app.ids;

/**
 * Has no members of its own besides Colors, so it serves only as a namespace and callers write
 * ResourceIds.Colors.name without creating an instance.
 */
public final class ResourceIds {

    /**
     * Names run alphabetically from abc_input_method_navigation_guard to
     * switch_thumb_normal_material_light, then a second alphabetical run starts again at
     * abc_background_cache_hint_selector_material_dark. Position in the class therefore says
     * little about an entry's value.
     */
    public static final class Colors {
        /**
         * From here through button_material_light, counting the eight ids set in the static block,
         * values rise by one, from 2131492865 to 2131492908.
         */
        public static final int abc_input_method_navigation_guard = 2131492865;

        public static final int abc_search_url_text_normal = 2131492866;

        public static final int abc_search_url_text_pressed = 2131492867;

        public static final int abc_search_url_text_selected = 2131492868;

        public static final int accent_material_dark = 2131492869;

        public static final int accent_material_light = 2131492870;

        public static final int ate_button_disabled_dark = 2131492871;

        public static final int ate_button_disabled_light = 2131492872;

        public static final int ate_button_text_disabled_dark = 2131492873;

        public static final int ate_button_text_disabled_light = 2131492874;

        public static final int ate_control_disabled_dark = 2131492875;

        public static final int ate_control_disabled_light = 2131492876;

        public static final int ate_control_normal_dark = 2131492877;

        public static final int ate_control_normal_light = 2131492878;

        public static final int ate_icon_dark = 2131492879;

        public static final int ate_icon_light = 2131492880;

        public static final int ate_navigation_drawer_selected_dark = 2131492881;

        public static final int ate_navigation_drawer_selected_light = 2131492882;

        public static final int ate_primary_text_dark = 2131492883;

        public static final int ate_primary_text_light = 2131492884;

        public static final int ate_secondary_text_dark = 2131492885;

        public static final int ate_secondary_text_light = 2131492886;

        /**
         * First of eight blank finals. Java requires each to be assigned exactly once before
         * Colors finishes initialising, which the static block does. Because the value is not in
         * the declaration, these are not constant expressions: readers fetch them at run time
         * instead of inlining them, and they cannot serve as case labels in a switch statement.
         * SwitchTinter chooses among exactly these eight by part (thumb or track), state (disabled
         * or normal) and theme (dark or light).
         */
        public static final int ate_switch_thumb_disabled_dark;

        public static final int ate_switch_thumb_disabled_light;

        public static final int ate_switch_thumb_normal_dark;

        public static final int ate_switch_thumb_normal_light;

        public static final int ate_switch_track_disabled_dark;

        public static final int ate_switch_track_disabled_light;

        public static final int ate_switch_track_normal_dark;

        public static final int ate_switch_track_normal_light;

        public static final int ate_text_disabled_dark = 2131492895;

        public static final int ate_text_disabled_light = 2131492896;

        public static final int background_floating_material_dark = 2131492897;

        public static final int background_floating_material_light = 2131492898;

        public static final int background_material_dark = 2131492899;

        public static final int background_material_light = 2131492900;

        public static final int bright_foreground_disabled_material_dark = 2131492901;

        public static final int bright_foreground_disabled_material_light = 2131492902;

        public static final int bright_foreground_inverse_material_dark = 2131492903;

        public static final int bright_foreground_inverse_material_light = 2131492904;

        public static final int bright_foreground_material_dark = 2131492905;

        public static final int bright_foreground_material_light = 2131492906;

        public static final int button_material_dark = 2131492907;

        public static final int button_material_light = 2131492908;

        /**
         * Values jump here from 2131492908 to 2131492914, so no entry holds the numbers in
         * between, and a new entry cannot take its value by adding one to the line above it.
         */
        public static final int design_bottom_navigation_shadow_color = 2131492914;

        public static final int design_fab_shadow_end_color = 2131492915;

        public static final int design_fab_shadow_mid_color = 2131492916;

        public static final int design_fab_shadow_start_color = 2131492917;

        public static final int design_fab_stroke_end_inner_color = 2131492918;

        public static final int design_fab_stroke_end_outer_color = 2131492919;

        public static final int design_fab_stroke_top_inner_color = 2131492920;

        public static final int design_fab_stroke_top_outer_color = 2131492921;

        public static final int design_snackbar_background_color = 2131492922;

        public static final int design_textinput_error_color_dark = 2131492923;

        public static final int design_textinput_error_color_light = 2131492924;

        public static final int dim_foreground_disabled_material_dark = 2131492925;

        public static final int dim_foreground_disabled_material_light = 2131492926;

        public static final int dim_foreground_material_dark = 2131492927;

        public static final int dim_foreground_material_light = 2131492928;

        public static final int foreground_material_dark = 2131492929;

        public static final int foreground_material_light = 2131492930;

        public static final int highlighted_text_material_dark = 2131492931;

        public static final int highlighted_text_material_light = 2131492932;

        public static final int material_blue_grey_800 = 2131492933;

        public static final int material_blue_grey_900 = 2131492934;

        public static final int material_blue_grey_950 = 2131492935;

        public static final int material_deep_teal_200 = 2131492936;

        public static final int material_deep_teal_500 = 2131492937;

        public static final int material_grey_100 = 2131492938;

        public static final int material_grey_300 = 2131492939;

        public static final int material_grey_50 = 2131492940;

        public static final int material_grey_600 = 2131492941;

        public static final int material_grey_800 = 2131492942;

        public static final int material_grey_850 = 2131492943;

        public static final int material_grey_900 = 2131492944;

        /**
         * Holds 2131492864, one below abc_input_method_navigation_guard, which makes it the lowest
         * value in Colors even though it is declared near the end of the first alphabetical run.
         */
        public static final int notification_action_color_filter = 2131492864;

        public static final int notification_icon_bg_color = 2131492945;

        public static final int notification_material_background_media_default_color = 2131492946;

        public static final int primary_dark_material_dark = 2131492947;

        public static final int primary_dark_material_light = 2131492948;

        public static final int primary_material_dark = 2131492949;

        public static final int primary_material_light = 2131492950;

        public static final int primary_text_default_material_dark = 2131492951;

        public static final int primary_text_default_material_light = 2131492952;

        public static final int primary_text_disabled_material_dark = 2131492953;

        public static final int primary_text_disabled_material_light = 2131492954;

        public static final int ripple_material_dark = 2131492955;

        public static final int ripple_material_light = 2131492956;

        public static final int secondary_text_default_material_dark = 2131492957;

        public static final int secondary_text_default_material_light = 2131492958;

        public static final int secondary_text_disabled_material_dark = 2131492959;

        public static final int secondary_text_disabled_material_light = 2131492960;

        public static final int switch_thumb_disabled_material_dark = 2131492961;

        public static final int switch_thumb_disabled_material_light = 2131492962;

        public static final int switch_thumb_normal_material_dark = 2131492963;

        public static final int switch_thumb_normal_material_light = 2131492964;

        /**
         * From here to the end of Colors, values climb by one from 2131492965 to 2131492989,
         * continuing straight on from switch_thumb_normal_material_light's 2131492964.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 2131492965;

        public static final int abc_background_cache_hint_selector_material_light = 2131492966;

        public static final int abc_btn_colored_borderless_text_material = 2131492967;

        public static final int abc_btn_colored_text_material = 2131492968;

        public static final int abc_color_highlight_material = 2131492969;

        public static final int abc_hint_foreground_material_dark = 2131492970;

        public static final int abc_hint_foreground_material_light = 2131492971;

        public static final int abc_primary_text_disable_only_material_dark = 2131492972;

        public static final int abc_primary_text_disable_only_material_light = 2131492973;

        public static final int abc_primary_text_material_dark = 2131492974;

        public static final int abc_primary_text_material_light = 2131492975;

        public static final int abc_search_url_text = 2131492976;

        public static final int abc_secondary_text_material_dark = 2131492977;

        public static final int abc_secondary_text_material_light = 2131492978;

        public static final int abc_tint_btn_checkable = 2131492979;

        public static final int abc_tint_default = 2131492980;

        public static final int abc_tint_edittext = 2131492981;

        public static final int abc_tint_seek_thumb = 2131492982;

        public static final int abc_tint_spinner = 2131492983;

        public static final int abc_tint_switch_thumb = 2131492984;

        public static final int abc_tint_switch_track = 2131492985;

        public static final int design_error = 2131492986;

        public static final int design_tint_password_toggle = 2131492987;

        public static final int switch_thumb_material_dark = 2131492988;

        public static final int switch_thumb_material_light = 2131492989;

        static {
            // Runs once, when Colors is first initialised, and gives each blank final its value.
            // The numbers 2131492887 to 2131492894 fill the span between ate_secondary_text_light
            // and ate_text_disabled_light, so the ate_ entries stay consecutive. Dropping any one
            // assignment is a compile error, since a blank static final must be definitely
            // assigned by the end of class initialisation.
            ate_switch_thumb_disabled_dark = 2131492887;
            ate_switch_thumb_disabled_light = 2131492888;
            ate_switch_thumb_normal_dark = 2131492889;
            ate_switch_thumb_normal_light = 2131492890;
            ate_switch_track_disabled_dark = 2131492891;
            ate_switch_track_disabled_light = 2131492892;
            ate_switch_track_normal_dark = 2131492893;
            ate_switch_track_normal_light = 2131492894;
        }
    }
}
