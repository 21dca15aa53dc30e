package com.google.accompanist.drawablepainter;

public final class R {

    private R() {
    }

    public static final class style {
        public static int DialogWindowTheme = 2131623943;
        public static int FloatingDialogWindowTheme = 2131623976;

        private style() {
        }
    }

    public static final class color {
        public static int vector_tint_color = 2130968600;
        public static int vector_tint_theme_color = 2130968601;

        private color() {
        }
    }

    public static final class string {
        public static int close_drawer = 2131558410;
        public static int close_sheet = 2131558411;
        public static int default_error_message = 2131558412;
        public static int default_popup_window_title = 2131558413;
        public static int dropdown_menu = 2131558414;
        public static int in_progress = 2131558468;
        public static int indeterminate = 2131558469;
        public static int navigation_menu = 2131558526;
        public static int not_selected = 2131558527;
        public static int range_end = 2131558528;
        public static int range_start = 2131558529;
        public static int selected = 2131558530;
        public static int switch_role = 2131558536;
        public static int tab = 2131558537;
        public static int template_percent = 2131558538;

        private string() {
        }
    }

    public static final class id {
        public static int accessibility_custom_action_0 = 2131230721;
        public static int accessibility_custom_action_1 = 2131230722;
        public static int accessibility_custom_action_10 = 2131230723;
        public static int accessibility_custom_action_11 = 2131230724;
        public static int accessibility_custom_action_12 = 2131230725;
        public static int accessibility_custom_action_13 = 2131230726;
        public static int accessibility_custom_action_14 = 2131230727;
        public static int accessibility_custom_action_15 = 2131230728;
        public static int accessibility_custom_action_16 = 2131230729;
        public static int accessibility_custom_action_17 = 2131230730;
        public static int accessibility_custom_action_18 = 2131230731;
        public static int accessibility_custom_action_19 = 2131230732;
        public static int accessibility_custom_action_2 = 2131230733;
        public static int accessibility_custom_action_20 = 2131230734;
        public static int accessibility_custom_action_21 = 2131230735;
        public static int accessibility_custom_action_22 = 2131230736;
        public static int accessibility_custom_action_23 = 2131230737;
        public static int accessibility_custom_action_24 = 2131230738;
        public static int accessibility_custom_action_25 = 2131230739;
        public static int accessibility_custom_action_26 = 2131230740;
        public static int accessibility_custom_action_27 = 2131230741;
        public static int accessibility_custom_action_28 = 2131230742;
        public static int accessibility_custom_action_29 = 2131230743;
        public static int accessibility_custom_action_3 = 2131230744;
        public static int accessibility_custom_action_30 = 2131230745;
        public static int accessibility_custom_action_31 = 2131230746;
        public static int accessibility_custom_action_4 = 2131230747;
        public static int accessibility_custom_action_5 = 2131230748;
        public static int accessibility_custom_action_6 = 2131230749;
        public static int accessibility_custom_action_7 = 2131230750;
        public static int accessibility_custom_action_8 = 2131230751;
        public static int accessibility_custom_action_9 = 2131230752;
        public static int androidx_compose_ui_view_composition_context = 2131230764;
        public static int compose_view_saveable_id_tag = 2131230775;
        public static int consume_window_insets_tag = 2131230776;
        public static int hide_in_inspector_tag = 2131230840;
        public static int inspection_slot_table_set = 2131230844;
        public static int wrapped_composition_tag = 2131230913;

        private id() {
        }
    }
}
